/*
 * Models one handle of a selection, either its start or its end, keeping a logical x position
 * (value) in left-to-right pixels and mirroring it to screen pixels in right-to-left layouts. A
 * drag arrives through moveBy, which asks the owning CutterSegment whether the step is allowed and
 * then applies it with setValue. setValue notifies the segment so the player seeks, moves the
 * handle square and binds this endpoint to its on-screen endpoint view. During playback,
 * updateFromSegment follows the play position instead. draw paints the time label, the vertical
 * guide line and the handle, in that order, on the caller's shared Paint.
 */
package com.selletra.splitvideo.split;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selletra.splitvideo.analytics.FirebaseHelper;
import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.video.split.R;

import app.util.AndroidUtilsKt;
import app.util.StringUtils;

public final class CutterEndpoint {

    private static final String TAG = "CutterEndpoint";

    private final CutterSegment segment;
    private final boolean start;
    /**
     * Handle square, one handle width on each side; setValue moves it into the bottom strip and
     * hitTest grows it into the touch area.
     */
    private final RectF rect;
    /**
     * Logical x in pixels; getTimeMillis converts it through the segment, and toPixelX mirrors it
     * for drawing.
     */
    private float value;
    private final boolean rtl;
    /**
     * Host width read once at construction and used as the mirror axis for RTL.
     */
    private final float width;
    private final RectF touchRect;
    private final Bitmap arrowIcon;
    private final RectF iconRect;

    public CutterEndpoint(CutterSegment segment, boolean start) {
        this.segment = segment;
        this.start = start;
        this.width = segment.getWidth();
        this.rtl = ExtensionKt.isRtl(segment.getHost());
        CutterView.Companion companion = CutterView.Companion;
        rect = new RectF(0f, 0f, companion.getHandleWidth(), companion.getHandleWidth());
        touchRect = new RectF();
        arrowIcon = StringUtils.getBitmap(R.drawable.icon_right_arrow);
        iconRect = new RectF();
    }

    /**
     * In RTL, mirrors a logical x around the stored width, e.g. width 1000 and value 274 give 726;
     * in LTR the value is returned unchanged.
     */
    private final float toPixelX(float value) {
        if (rtl) {
            return width - value;
        }
        return value;
    }

    private final void drawHandle(Paint paint, Canvas canvas) {
        // save and restore bracket the mirror scale so that later drawing on the canvas is not
        // flipped.
        canvas.save();
        // Mirror the handle so the arrow points toward the selection
        canvas.scale((rtl ? start : !start) ? 1.0f : -1.0f, 1.0F, rect.centerX(), rect.centerY());

        paint.setStyle(Paint.Style.FILL);
        // A square left half plus a full circle gives a shape that is flat on one side and round
        // on the other; the scale above decides which side is flat.
        canvas.drawRect(
                rect.left,
                rect.top,
                rect.left + rect.width() / 2,
                rect.bottom,
                paint
        );
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);

        iconRect.set(rect);
        // Insets 30% from each edge, so the arrow fills the middle 40% of the handle.
        iconRect.inset(iconRect.width() * 0.3F, iconRect.height() * 0.3F);
        canvas.drawBitmap(arrowIcon, null, iconRect, null);

        canvas.restore();
    }

    private final void drawLabel(Paint paint, Canvas canvas) {
        // No label when the selection has zero or negative length, such as when both ends are
        // clamped together.
        if (segment.getEndMillis() <= segment.getStartMillis()) {
            return;
        }
        paint.setColor(Color.GRAY);
        paint.setTextSize(AndroidUtilsKt.spToPx(9F));
        paint.setStyle(Paint.Style.FILL);
        String str = getTimeText();
        float textWidth = paint.measureText(str);
        float rx;
        // The label sits on the outer side of the guide: in LTR the start text ends at the line
        // and the end text begins at it, and RTL swaps the sides on the mirrored x.
        if (rtl) {
            if (start) {
                rx = toPixelX(value);
            } else {
                rx = toPixelX(value) - textWidth;
            }
        } else {
            if (!start) {
                rx = value;
            } else {
                rx = value - textWidth;
            }
        }
        // The baseline sits 2dp above the bottom of the top strip, which is one handle width high.
        canvas.drawText(
                str,
                rx,
                CutterView.Companion.getHandleWidth() - AndroidUtilsKt.dpToPx(2),
                paint
        );
    }

    private final void drawGuide(Paint paint, Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        CutterView.Companion companion = CutterView.Companion;
        paint.setColor(companion.getShadeColor());
        paint.setStrokeWidth(companion.getMinSpan());
        // The guide spans the middle band between the top and bottom strips, each of which is one
        // handle width high.
        float x = toPixelX(value);
        canvas.drawLine(
                x,
                companion.getHandleWidth(),
                x,
                segment.getHeight() - companion.getHandleWidth(),
                paint
        );
    }

    private final void attachToView() {
        // Binding only happens when the host is in an Activity that holds the matching endpoint
        // view; otherwise nothing is bound.
        Activity activity = AndroidUtilsKt.getHostActivity(segment.getHost());
        CutterEndpointView cutterEndpointView;
        if (activity != null) {
            cutterEndpointView = (CutterEndpointView) activity.findViewById(start ? R.id.endpoint_start : R.id.endpoint_end);
        } else {
            cutterEndpointView = null;
        }
        if (cutterEndpointView != null) {
            cutterEndpointView.setEndPoint(this);
        }
    }

    /**
     * Moves this endpoint to the playback position. The end is left in place when that position is
     * within one handle width of the left edge, and the start is left in place within one handle
     * width of the right edge.
     */
    public final void updateFromSegment() {
        float dx = segment.getProgressX();
        if (!start && dx <= CutterView.Companion.getHandleWidth()) {
            return;
        }
        if (start && dx >= width - CutterView.Companion.getHandleWidth()) {
            return;
        }
        setValue(dx);
        segment.getHost().invalidate();
    }

    /**
     * The handle is painted last, so it covers the guide and the label where they overlap.
     */
    public final void draw(Canvas canvas, Paint paint) {
        drawLabel(paint, canvas);
        drawGuide(paint, canvas);
        drawHandle(paint, canvas);
    }

    public final String getTimeText() {
        return ExtensionKt.formatTimestamp(getTimeMillis());
    }

    /**
     * Converted on each call, so the result follows value without being cached.
     */
    public final long getTimeMillis() {
        return segment.pixelToMillis(value);
    }

    public final float getValue() {
        return value;
    }

    /**
     * Start's touch area reaches a full handle width left of the handle and offset to its right;
     * end's area is the reverse. RTL mirrors both, so the full reach stays outside the selection.
     * Both reach one handle width above and below.
     */
    public final boolean hitTest(MotionEvent event, RectF segmentRect) {
        CutterView.Companion companion = CutterView.Companion;
        // offset shrinks for narrow selections, e.g. a selection 60 wide with a handle width of 48
        // gives 30, so each handle's inner reach covers at most half the selection rectangle.
        float offset = Math.min(segmentRect.width() / 2, companion.getHandleWidth());
        float left;
        if (rtl) {
            if (start) {
                left = rect.left - offset;
            } else {
                left = rect.left - companion.getHandleWidth();
            }
        } else {
            if (start) {
                left = rect.left - companion.getHandleWidth();
            } else {
                left = rect.left - offset;
            }
        }
        float right;
        if (rtl) {
            if (start) {
                right = rect.right + companion.getHandleWidth();
            } else {
                right = rect.right + offset;
            }
        } else {
            if (start) {
                right = rect.right + offset;
            } else {
                right = rect.right + companion.getHandleWidth();
            }
        }
        touchRect.set(
                left,
                rect.top - companion.getHandleWidth(),
                right,
                rect.bottom + companion.getHandleWidth()
        );
        AndroidUtilsKt.logDebug(
                TAG,
                "touchRect=" + touchRect + " rect=" + rect + " x=" + event.getX() + " y=" + event.getY() + " directionStart=" + start
        );
        // Event coordinates are relative to the view, the same space that rect uses.
        return touchRect.contains(event.getX(), event.getY());
    }

    public final void onDragEnd() {
        FirebaseHelper.logEvent("Drag EndPoint");
    }

    /**
     * Equal values return early, so no seek or view rebinding happens. The segment is notified
     * first, which hides the thumbnail once the screen was touched and seeks to the new time.
     */
    public final void setValue(float v) {
        AndroidUtilsKt.logDebug(TAG, "value:" + v + " isStart=" + start);
        if (v == value) {
            return;
        }
        value = v;
        segment.onEndpointChanged(this);
        // Handle sits outside the selection, mirrored in RTL layouts
        float rectX;
        if (rtl) {
            if (start) {
                rectX = width - value;
            } else {
                rectX = width - value - CutterView.Companion.getHandleWidth();
            }
        } else {
            if (start) {
                rectX = value - CutterView.Companion.getHandleWidth();
            } else {
                rectX = value;
            }
        }
        // With a handle width of 48 in LTR, value 200 puts a start handle at x 152 and an end
        // handle at x 200; in RTL with width 1000 they go to 800 and 752. The top edge sits one
        // handle width above the bottom.
        rect.offsetTo(rectX, segment.getHeight() - CutterView.Companion.getHandleWidth());
        // Rebinds after each change that gets past the early return, so the endpoint view holds
        // the endpoint that moved last.
        attachToView();
    }

    public final boolean moveBy(float deltaX) {
        segment.getHost().stopPlayer();
        // Turns the screen delta into a logical one; in RTL a 20px drag to the right changes value
        // by -20.
        float delta = rtl ? -deltaX : deltaX;
        boolean moved = false;
        // When the segment refuses the step it has already clamped this endpoint itself, so value
        // may still change while moved stays false; the host is redrawn either way.
        if (segment.moveEndpoint(this, delta)) {
            setValue(value + delta);
            moved = true;
        }
        segment.getHost().invalidate();
        return moved;
    }

    /**
     * Same path as a drag, so the same clamping applies. The delta is logical, so in RTL it is
     * turned into screen pixels first, which moveBy turns back.
     */
    public final boolean moveByMillis(long timeMillis) {
        float valueDelta = segment.millisToPixels(timeMillis);
        AndroidUtilsKt.logDebug("CutterEndPointView", "valueDelta=" + valueDelta);
        return moveBy(rtl ? -valueDelta : valueDelta);
    }

}
