/*
 * A SeekBar that draws vertical divider lines splitting the track into max equal segments. Each
 * line is as tall as the progress drawable's background layer, or 2 dp when there is none, and is
 * centered vertically. Dividers are drawn only after setMax has been called at least once and when
 * max is above 1. The point array is stored in a SparseArray keyed by max.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import com.selletra.video.split.R;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class IndicatorSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {
    private final Paint segmentPaint;
    private boolean segmentsEnabled;
    /**
     * Resolved lazily because it reads getProgressDrawable; it yields the background layer only
     * when the progress drawable is a LayerDrawable.
     */
    private final Lazy bgDrawable;
    private final SparseArray<float[]> segmentCache;


    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(StringUtils.getColor(R.color.colorPrimaryDark));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(AndroidUtilsKt.dpToPx((float) 1));
        segmentPaint = linePaint;
        bgDrawable = LazyKt.lazy(() -> {
            Drawable progressDrawable = getProgressDrawable();
            LayerDrawable layerDrawable = progressDrawable instanceof LayerDrawable ? (LayerDrawable) progressDrawable : null;
            return layerDrawable != null ? layerDrawable.findDrawableByLayerId(android.R.id.background) : null;
        });

        segmentCache = new SparseArray<>();
    }




    /**
     * Builds the float array that canvas.drawLines expects, four values per line. For example,
     * with a width of 300, no padding and max 3, the segment width is 100, the array holds 8
     * values, and the dividers sit at x = 100 and x = 200. With a height of 40 and a line height
     * of 4, each line runs from y = 18 to y = 22.
     */
    private float[] computeSegmentPoints() {
        float width = (getWidth() - getPaddingStart() - getPaddingEnd()) * 1.0f / getCount();
        Drawable bg = getBgDrawable();
        int h = bg != null ? bg.getIntrinsicHeight() : AndroidUtilsKt.dpToPx(2);
        float minY = (getHeight() - h) / 2.0f;
        float maxY = (getHeight() + h) / 2.0f;

        // Each divider is a vertical line: x, top, x, bottom.
        float x = 0.0f;
        // There are max - 1 dividers; onDraw only calls this when max > 1, so the size is at least
        // 4.
        float[] res = new float[(getCount() - 1) * 4];
        for (int i = 0; i < res.length; i++) {
            switch (i % 4) {
                case 0:
                    // The divider index is i / 4, and each divider is one segment width past the
                    // previous one, starting from the start padding.
                    x = getPaddingStart() + ((i / 4 + 1) * width);
                    res[i] = x;
                    break;
                case 1:
                    res[i] = minY;
                    break;
                case 2:
                    res[i] = x;
                    break;
                default:
                    res[i] = maxY;
                    break;
            }
        }
        segmentCache.put(getCount(), res);
        return res;
    }

    private Drawable getBgDrawable() {
        return (Drawable) bgDrawable.getValue();
    }

    /**
     * The segment count is the SeekBar's max.
     */
    private int getCount() {
        return getMax();
    }

    private float[] getSegmentPoints() {
        return segmentCache.get(getCount(), computeSegmentPoints());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With max 0 or 1 there is nothing to divide, so no lines are drawn.
        if (segmentsEnabled && getCount() > 1) {
            if (canvas != null) {
                canvas.drawLines(getSegmentPoints(), segmentPaint);
            }
        }
    }

    @Override
    public void setMax(int max) {
        super.setMax(max);
        AndroidUtilsKt.logDebug("IndicatorSeekBar", "max=" + max);
        // Turns the dividers on once a max has been set.
        segmentsEnabled = true;
    }
}
