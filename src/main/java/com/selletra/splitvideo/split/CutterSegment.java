/*
 * Owns the start and end CutterEndpoint of one selection over a video of durationMillis. It
 * converts between endpoint pixels and milliseconds through CutterView's helpers and passes each
 * endpoint change to the host as a seek. The constructor places both endpoints around the centre,
 * findEndpoint routes a touch to one of them, and moveEndpoint enforces the order and edge limits
 * a drag must keep. draw paints a duration label at the top and then both endpoints. Hit testing
 * reads the rectangle that getSelectionRect last filled.
 */
package com.selletra.splitvideo.split;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selletra.splitvideo.delay.ExtensionKt;

import app.util.AndroidUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CutterSegment {

    private final CutterView host;
    private final long durationMillis;
    /**
     * Resolved on first use through SecondTextColor.
     */
    private final Lazy<Integer> textColor;
    private final CutterEndpoint startEndpoint;
    private final CutterEndpoint endEndpoint;
    /**
     * Becomes true on the first accepted step; nothing in this class resets it.
     */
    private boolean moved;
    private final RectF selectionRect;
    /**
     * Applied to the paint before the endpoints are drawn; it starts fully opaque.
     */
    private int alpha;
    private final boolean rtl;

    public CutterSegment(CutterView host, long durationMillis, float span) {
        this.host = host;
        this.durationMillis = durationMillis;
        textColor = LazyKt.lazy(SecondTextColor.INSTANCE);
        startEndpoint = new CutterEndpoint(this, true);
        endEndpoint = new CutterEndpoint(this, false);
        selectionRect = new RectF();
        alpha = 255;
        rtl = ExtensionKt.isRtl(host);
        CutterView.Companion companion = CutterView.Companion;
        // Center the initial selection, covering span of the usable width
        float range = getWidth() - companion.getHandleWidth() - companion.getHandleWidth();
        float spanWidth = span * range;
        // Example: width 1000, handle 48 and span 0.5 give a range of 904 and a spanWidth of 452,
        // putting the end at 726 and the start at 274. The start is set last, so the final seek
        // from onEndpointChanged goes to the start time.
        endEndpoint.setValue(companion.getHandleWidth() + (range + spanWidth) / 2);
        startEndpoint.setValue(companion.getHandleWidth() + (range - spanWidth) / 2);
    }

    public CutterSegment(CutterView host, long durationMillis, float span, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 4 of mask selects the default span of 1.0, so the selection covers the whole usable
        // range.
        this(host, durationMillis, (mask & 4) != 0 ? 1.0F : span);
    }

    private final int getTextColor() {
        return textColor.getValue();
    }

    public final CutterView getHost() {
        return host;
    }

    public final long getDurationMillis() {
        return durationMillis;
    }

    public final long getEndMillis() {
        return endEndpoint.getTimeMillis();
    }

    public final long getStartMillis() {
        return startEndpoint.getTimeMillis();
    }

    public final float getHeight() {
        return host.getHeight();
    }

    public final float getWidth() {
        return host.getWidth();
    }

    public final float millisToPixels(long timeMillis) {
        return CutterView.Companion.millisToPixels(timeMillis, durationMillis);
    }

    public final float getProgressX() {
        Long pos = host.getCurrentPosition();
        // The playback position is mapped to pixels and shifted by one handle width, then kept no
        // lower than the start value; a null position counts as 0.
        return Math.max(millisToPixels(pos != null ? pos.longValue() : 0L) + CutterView.Companion.getHandleWidth(), startEndpoint.getValue());
    }

    public final long pixelToMillis(float px) {
        return CutterView.Companion.pixelToMillis(px, durationMillis);
    }

    public final void onEndpointChanged(CutterEndpoint endPoint) {
        host.hideThumbnailIfTouched();
        // Seeks by fraction of the duration, e.g. 30000 ms of 120000 ms seeks to 0.25; with
        // durationMillis 0 the float division gives infinity or NaN instead of throwing.
        host.seekTo(endPoint.getTimeMillis() * 1.0f / durationMillis);
    }

    public final void onDragEnd() {
        startEndpoint.onDragEnd();
        endEndpoint.onDragEnd();
    }

    public final RectF getSelectionRect() {
        CutterView.Companion companion = CutterView.Companion;
        // Widened by half the minimum span on each side, so it reaches the outer edge of each
        // guide line, whose stroke is minSpan wide.
        float gap = companion.getMinSpan() / 2;
        if (rtl) {
            // The values are mirrored in RTL, so the end gives the left edge.
            selectionRect.set(
                    getWidth() - endEndpoint.getValue() - gap,
                    companion.getHandleWidth(),
                    getWidth() - startEndpoint.getValue() + gap,
                    getHeight() - companion.getHandleWidth()
            );
        } else {
            selectionRect.set(
                    startEndpoint.getValue() - gap,
                    companion.getHandleWidth(),
                    endEndpoint.getValue() + gap,
                    getHeight() - companion.getHandleWidth()
            );
        }
        // The same RectF is refilled and returned on each call; findEndpoint passes it to hitTest.
        return selectionRect;
    }

    public final CutterEndpoint findEndpoint(MotionEvent event) {
        // Start is tested first, so it wins where both touch areas overlap; null means no handle
        // was hit.
        return startEndpoint.hitTest(event, selectionRect) ? startEndpoint
                : endEndpoint.hitTest(event, selectionRect) ? endEndpoint
                : null;
    }

    public final void draw(Canvas canvas, Paint paint) {
        drawSegmentLabel(canvas, paint);
        drawEndpoints(canvas, paint);
    }

    private final void drawEndpoints(Canvas canvas, Paint paint) {
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        startEndpoint.draw(canvas, paint);
        endEndpoint.draw(canvas, paint);
    }

    private final void drawSegmentLabel(Canvas canvas, Paint paint) {
        float startPos;
        float endPos;
        // In trim mode the label shows the selected span; otherwise it shows the total outside the
        // selection, with both edge strips left out. With width 1000, handle 48, start 274 and end
        // 726, both give 452 px.
        if (host.isTrim()) {
            startPos = endEndpoint.getValue();
            endPos = startEndpoint.getValue();
        } else {
            startPos = startEndpoint.getValue() - CutterView.Companion.getHandleWidth() + getWidth() - endEndpoint.getValue();
            endPos = CutterView.Companion.getHandleWidth();
        }
        float textWidth = startPos - endPos;
        // The pixel span is shifted by one handle width before conversion, the same offset the
        // endpoint values carry from the left edge.
        String label = ExtensionKt.formatTimestamp(pixelToMillis(CutterView.Companion.getHandleWidth() + textWidth));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(AndroidUtilsKt.spToPx(12f));
        paint.setColor(getTextColor());
        float labelWidth = paint.measureText(label);
        // Trim mode centres the text over the selection, using the mirrored left edge in RTL;
        // otherwise the text is centred in the view. The baseline equals the text size, so the
        // text sits at the top.
        canvas.drawText(
                label,
                host.isTrim() ? (rtl ? getWidth() - endEndpoint.getValue() : startEndpoint.getValue()) + (textWidth - labelWidth) / 2 : (getWidth() - labelWidth) / 2,
                paint.getTextSize(),
                paint
        );
    }

    /**
     * Returns true only when the target lies strictly inside the allowed range, leaving the move
     * to the caller; otherwise it clamps the endpoint here and returns false. The start is bounded
     * by handle width and the end value, and the end by the start value and width minus handle
     * width. With a handle of 48, a start at 60 and dx -20 targets 40, so the start is set to 48.
     */
    public final boolean moveEndpoint(CutterEndpoint endPoint, float dx) {
        boolean moved = false;
        if (endPoint.equals(startEndpoint)) {
            float target = endPoint.getValue() + dx;
            if (endEndpoint.getValue() > target && target > CutterView.Companion.getHandleWidth()) {
                moved = true;
            } else if (target <= CutterView.Companion.getHandleWidth()) {
                endPoint.setValue(CutterView.Companion.getHandleWidth());
            } else {
                endPoint.setValue(endEndpoint.getValue());
            }
        } else {
            float target = endPoint.getValue() + dx;
            if (startEndpoint.getValue() < target && target < getWidth() - CutterView.Companion.getHandleWidth()) {
                moved = true;
            } else if (target >= getWidth() - CutterView.Companion.getHandleWidth()) {
                endPoint.setValue(getWidth() - CutterView.Companion.getHandleWidth());
            } else {
                endPoint.setValue(startEndpoint.getValue());
            }
        }
        // Records that at least one step was accepted.
        if (moved && !this.moved) {
            this.moved = true;
        }
        return moved;
    }

}
