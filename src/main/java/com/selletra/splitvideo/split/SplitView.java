/*
 * Draggable split marker over a video timeline: pressing the round handle and scrolling moves it,
 * the x coordinate is turned into a millisecond position with CutterView's pixel and time helpers,
 * the player seeks there and SplitAdjustView shows the time. Nothing is drawn or moved until
 * setChecked(true), and the first check centres the handle, waiting for layout when needed.
 * setMedia must come before any move, because the duration is read lazily from the media entity.
 * getRanges cuts the whole media at the chosen position into two ranges.
 */
package com.selletra.splitvideo.split;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Range;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.widget.SimpleVideoPlayer;
import com.selletra.video.split.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.List;

final public class SplitView extends View {
    /**
     * Read from the media entity on first use and cached, so a later setMedia with other media
     * does not change it.
     */
    private final Lazy<Long> totalDuration;
    private final Paint paint;
    private final int handleColor;
    /**
     * Built once from the view's width and height at first use, which is the first draw after the
     * view is checked.
     */
    private final Lazy<List<Rect>> exclusionRects;
    /**
     * -1 means no position has been chosen yet; setChecked uses this to centre the handle exactly
     * once.
     */
    private float coordinate;
    private final RectF activeRect;
    private final RectF tempRect;
    /**
     * Split point in milliseconds, derived from coordinate in setCoordinateValue.
     */
    private long position;
    private SimpleVideoPlayer player;
    private MediaEntity mediaEntity;
    private boolean touchedScreen;
    private boolean checked;

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coordinate = -1.0f;
        // A handle-sized square; setCoordinateValue moves its left edge and setChecked places its
        // top at the bottom of the view.
        activeRect = new RectF(0.0f, 0.0f, CutterView.Companion.getHandleWidth(), CutterView.Companion.getHandleWidth());
        tempRect = new RectF();
        totalDuration = LazyKt.lazy(new Function0<Long>() {
            @Override
            public Long invoke() {
                return mediaEntity.getDuration();
            }
        });

        handleColor = -630659;
        Paint paint = new Paint();
        paint.setTextSize(AndroidUtilsKt.spToPx(12.0f));
        paint.setAntiAlias(true);
        paint.setDither(true);
        this.paint = paint;

        exclusionRects = LazyKt.lazy(new Function0<List<Rect>>() {
            @Override
            public List<Rect> invoke() {
                int handleSize = (int) CutterView.Companion.getHandleWidth();
                return CollectionsKt.listOf(
                        new Rect(0, 0, handleSize, getHeight()),
                        new Rect(getWidth() - handleSize, 0, getWidth(), getHeight()));
            }
        });
        setupGestures();
    }

    private final float toDisplayX(float coordinate) {
        // In right-to-left layouts the coordinate is mirrored and shifted by the handle width:
        // width 1000, handle 40 and coordinate 200 give 760.
        return ExtensionKt.isRtl(this) ? (getWidth() - coordinate) - CutterView.Companion.getHandleWidth() : coordinate;
    }

    private final List<Rect> getGestureExclusionRects() {
        return exclusionRects.getValue();
    }

    private final long getTotalDuration() {
        return totalDuration.getValue();
    }

    private final void drawHandle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        canvas.drawCircle(activeRect.centerX(), activeRect.centerY(), activeRect.width() / 2.0f, paint);
    }

    private final void drawGuide(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(handleColor);
        paint.setStrokeWidth(AndroidUtilsKt.dpToPx(3.0f));
        canvas.drawLine(
                activeRect.centerX(),
                CutterView.Companion.getHandleWidth(),
                activeRect.centerX(),
                getHeight() - CutterView.Companion.getHandleWidth(),
                paint);
    }

    private final void drawTime(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-1);
        String formattedTimestamp = ExtensionKt.formatTimestamp(position);
        float timeWidth = paint.measureText(formattedTimestamp);
        float coordinateDisplay = toDisplayX(coordinate);

        // Left to right, the text is centred on the marker by subtracting half its width; right to
        // left, it sits a quarter width past it. The baseline at the text size keeps it at the top
        // edge.
        canvas.drawText(
                formattedTimestamp,
                ExtensionKt.isRtl(this)
                        ? coordinateDisplay + ((float) timeWidth / 4)
                        : coordinateDisplay - ((float) timeWidth / 2),
                paint.getTextSize(),
                paint);
    }

    private final void syncPlayer() {
        SimpleVideoPlayer simpleVideoPlayer = player;
        if (simpleVideoPlayer != null) {
            simpleVideoPlayer.hideThumbnail();
        }
        SimpleVideoPlayer simpleVideoPlayer2 = player;
        if (simpleVideoPlayer2 != null) {
            // The player takes a fraction of the duration: position 30000 of 120000 ms seeks to
            // 0.25.
            simpleVideoPlayer2.seekTo((position * 1.0f) / getTotalDuration());
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private final void setupGestures() {
        GestureHandler gestureHandler = new GestureHandler();
        GestureDetector gestureDetector = new GestureDetector(getContext(), gestureHandler);
        setOnTouchListener((View.OnTouchListener) (view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the parent, such as the pager, from taking over a drag that starts
                    // here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Up and cancel both end the gesture, so a drag that is interrupted clears the
                    // scrolling state just like one that finishes normally.
                    gestureHandler.endTouch();
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return gestureDetector.onTouchEvent(motionEvent);
        });

    }

    private final boolean containsPoint(MotionEvent event) {
        tempRect.set(activeRect);
        // The hit area grows by half the handle width on every side, so a 40 px handle answers
        // touches in an 80 by 80 px square.
        tempRect.inset(-activeRect.width() / 2, -activeRect.width() / 2);
        return tempRect.contains(event.getX(), event.getY());
    }

    private final Range<Long> clampRange(long lower, long upper) {
        // The lower bound is never below 0 and the upper never below the lower: clampRange(-5,
        // -10) gives [0, 0].
        long clampedLower = Math.max(0L, lower);
        long clampedUpper = Math.max(upper, clampedLower);
        return new Range<Long>(clampedLower, clampedUpper);
    }

    private final void updateAdjust() {
        Activity activity = AndroidUtilsKt.getHostActivity(this);
        if (activity != null) {
            SplitAdjustView splitAdjust = (SplitAdjustView) activity.findViewById(R.id.split_adjust);
            if (splitAdjust != null) {
                splitAdjust.setOffsetText(position);
            }
        }
    }

    private final void setCoordinateValue(float x) {
        // Moves only while checked and when x lies within one handle width of the screen edges; a
        // value outside is dropped entirely rather than clamped. The bound uses the screen width,
        // not the view width.
        if (checked && !(x < CutterView.Companion.getHandleWidth()) && !(x > AndroidUtilsKt.getScreenWidth() - CutterView.Companion.getHandleWidth())) {
            coordinate = x;
            position = CutterView.Companion.pixelToMillis(x, getTotalDuration());
            syncPlayer();
            // Centres the handle on x by subtracting half its width, mirrored in right-to-left
            // layouts.
            activeRect.offsetTo(toDisplayX(x - (activeRect.width() / 2.0f)), activeRect.top);
            updateAdjust();
            invalidate();
        }
    }

    private final void updateExclusion() {
        // System gesture exclusion rects exist from API 29, hence the check above 28.
        if (Build.VERSION.SDK_INT > 28) {
            setSystemGestureExclusionRects(getGestureExclusionRects());
        }
    }

    public final void setMedia(MediaEntity mediaEntity, SimpleVideoPlayer player) {
        this.mediaEntity = mediaEntity;
        this.player = player;
    }

    public final Range<Long>[] getRanges() {
        // Position 30000 in a 120000 ms media gives [0, 30000] and [30000, 120000].
        Range<Long> first = clampRange(0L, position);
        Range<Long> second = clampRange(position, getTotalDuration());
        return (Range[]) new Range[] { first, second };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (checked) {
            updateExclusion();
            drawGuide(canvas);
            drawHandle(canvas);
            drawTime(canvas);
        }
    }

    public final void seekBy(long offset) {
        // Converts the time step into pixels at the current scale, so the move goes through the
        // same bounds check as a drag.
        float deltaX = CutterView.Companion.millisToPixels(offset, getTotalDuration());
        setCoordinateValue(coordinate + deltaX);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        if (checked && coordinate < 0.0f) {
            // Width and height are only valid after layout, so the handle is centred now if laid
            // out, or else on the first layout change.
            if (ViewCompat.isLaidOut((View)this) && !isLayoutRequested()) {
                this.activeRect.offsetTo(activeRect.left, getHeight() - CutterView.Companion.getHandleWidth());
                this.setCoordinateValue(((float)getWidth()) / 2.0f);
            }
            else {
                this.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7,
                            int i8) {
                        // Removing itself first makes the centring run only once.
                        view.removeOnLayoutChangeListener(this);
                        activeRect.offsetTo(activeRect.left,
                                getHeight() - CutterView.Companion.getHandleWidth());
                        setCoordinateValue(((float)getWidth()) / 2.0f);
                    }
                });
            }
        }

    }

    public final void setTouchedScreen(boolean touchedScreen) {
        this.touchedScreen = touchedScreen;
    }

    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean scrolling;

        public final void endTouch() {
            setTouchedScreen(false);
            scrolling = false;
            invalidate();
        }

        @Override
        public boolean onDown(MotionEvent event) {
            setTouchedScreen(true);
            // A scroll moves the handle only if the press began inside its hit area.
            scrolling = containsPoint(event);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scrolling) {
                // distanceX is the previous x minus the current x, so it is negated in
                // left-to-right layouts; in right-to-left layouts the axis is mirrored and the
                // sign is kept.
                float newCoordinate = coordinate + (!ExtensionKt.isRtl(SplitView.this) ? -distanceX : distanceX);
                SplitView.this.setCoordinateValue(newCoordinate);
                SplitView.this.invalidate();
            }
            return scrolling;
        }
    }
}
