/*
 * A horizontal RadioGroup that draws a drawable behind the checked button and slides it to each
 * newly checked button. A check is deferred until layout, and the group registers itself as the
 * RadioGroup listener. On each change it reads the checked child's bounds into targetRect. It then
 * either jumps there on the first selection or runs a 300 ms animation. RectUpdateListener copies
 * each frame into currentRect, and AnimationEndListener turns the target into the next start.
 * drawIndicator sizes and places the drawable inside currentRect according to the gravity and the
 * optional fixed size. A caller's listener is kept aside and forwarded to.
 */
package com.selletra.splitvideo.widget;

import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupKt;

import app.util.AndroidUtilsKt;

import com.selletra.video.split.R;
import com.selletra.splitvideo.delay.ExtensionKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.Iterator;

/**
 * RadioGroup with an indicator drawable.
 *
 *
 */
public final class IndicatorRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    public static final Companion Companion = new Companion();

    /**
     * A size of 0 for either fixed dimension means it is not set; a set value is capped by the
     * rect size when used.
     */
    private final int fixedWidth;
    private final int fixedHeight;
    /**
     * 0 fills the rect, 2 centers vertically, 3 aligns to the bottom, and any other value aligns
     * to the top; every non-zero value centers horizontally.
     */
    private final int gravity;
    private final Drawable indicatorDrawable;
    /**
     * When true, the checked CompoundButton child is set bold and every other one is set not bold
     * on each change.
     */
    private final boolean syncButtons;

    /**
     * The most recent slide animation; it is cancelled before the next one starts so that two
     * animators don't write currentRect at once.
     */
    private ValueAnimator animator;
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    /**
     * Where the indicator rests and where the next animation starts; it stays empty until the
     * first selection has been placed.
     */
    private final Rect startRect = new Rect();
    /**
     * The bounds actually drawn; the animator updates it on every frame.
     */
    private final Rect currentRect = new Rect();
    /**
     * The destination of the running animation; it is emptied when the animation ends.
     */
    private final Rect targetRect = new Rect();

    private final Lazy rectEvaluator = LazyKt.lazy(RectEvaluatorFactory.INSTANCE);
    private final Lazy animInterpolator = LazyKt.lazy(AnimInterpolatorFactory.INSTANCE);


    public IndicatorRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorRadioGroup);
        indicatorDrawable = a.getDrawable(R.styleable.IndicatorRadioGroup_indicatorDrawable);
        gravity = a.getInteger(R.styleable.IndicatorRadioGroup_indicatorGravity, 0);
        fixedWidth = a.getDimensionPixelSize(R.styleable.IndicatorRadioGroup_indicatorWidth, 0);
        fixedHeight = a.getDimensionPixelSize(R.styleable.IndicatorRadioGroup_indicatorHeight, 0);
        syncButtons = a.getBoolean(R.styleable.IndicatorRadioGroup_indicatorWithBold, false);
        a.recycle();

        setOrientation(HORIZONTAL);
        // ViewGroups skip onDraw unless this flag is cleared, so drawing is switched on only when
        // an indicator drawable is set.
        setWillNotDraw(indicatorDrawable == null);
        // Registers the group itself with RadioGroup; the public setter below only stores the
        // caller's listener, and onCheckedChanged forwards to it.
        super.setOnCheckedChangeListener(this);
    }

    // Used by the animator listeners.
    Rect getStartRect() {
        return startRect;
    }

    Rect getCurrentRect() {
        return currentRect;
    }

    Rect getTargetRect() {
        return targetRect;
    }

    private DecelerateInterpolator getAnimInterpolator() {
        return (DecelerateInterpolator) animInterpolator.getValue();
    }

    private RectEvaluator getRectEvaluator() {
        return (RectEvaluator) rectEvaluator.getValue();
    }

    private void drawIndicator(Canvas canvas) {
        Drawable drawable = indicatorDrawable;
        if (drawable == null) return;

        // Drawable width and height.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Rect currentRect = this.currentRect;
        // Rect width and height.
        int rw = currentRect.width();
        int rh = currentRect.height();
        // Lazy so that the min is only computed in branches that use a fixed size.
        Lazy maxWidth = LazyKt.lazy(() -> Math.min(fixedWidth, rw));
        Lazy maxHeight = LazyKt.lazy(() -> Math.min(fixedHeight, rh));

        switch (gravity) {
            case 0:
                // fill
                drawable.setBounds(currentRect);
                break;

            default:
                int resW;
                int resH;
                if (fixedWidth != 0 && fixedHeight != 0) {
                    // Use the specified size.
                    resW = resolveWidth(maxWidth);
                    resH = resolveHeight(maxHeight);
                } else if (fixedWidth != 0) {
                    // Scale to the specified width.
                    resW = resolveWidth(maxWidth);
                    // The height follows the drawable's aspect ratio. For example, intrinsic 20x10
                    // with fixedWidth 40 in a 200x60 rect gives resW = min(40, 200) = 40 and resH
                    // = 40 * 10 / 20 = 20.
                    resH = resW * h / w;
                } else if (fixedHeight != 0) {
                    // Use the specified height and the full width.
                    resH = resolveHeight(maxHeight);
                    resW = rw;
                } else if (w <= h) {
                    // Fit the height.
                    resW = w * rh / h;
                    resH = rh;
                } else {
                    // Fit the width.
                    resH = h * rw / w;
                    resW = rw;
                }
                // Always centered horizontally: with rw 200 and resW 40, left = currentRect.left +
                // 80.
                int left = currentRect.left + (rw - resW) / 2;
                int top = 0;
                switch (gravity) {
                    case 3:
                        // bottom
                        top = currentRect.top + rh - resH;
                        break;

                    case 2:
                        // center vertical
                        top = currentRect.top + (rh - resH) / 2;
                        break;

                    default:
                        top = currentRect.top;
                        break;
                }
                drawable.setBounds(left, top, left + resW, top + resH);
                break;
        }

        // Draw the Drawable.
        drawable.draw(canvas);
    }

    private static int resolveWidth(Lazy<Integer> maxWidth) {
        return maxWidth.getValue();
    }

    private static int resolveHeight(Lazy<Integer> maxHeight) {
        return maxHeight.getValue();
    }

    @Override
    public void check(final int id) {
        // The indicator needs the child's laid-out bounds, so before the first layout, or while a
        // layout is pending, the check waits for the next layout pass.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested()) {
            super.check(id);
        } else {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so the deferred check happens only once.
                    view.removeOnLayoutChangeListener(this);
                    // super.check reaches onCheckedChanged through the listener set in the
                    // constructor.
                    IndicatorRadioGroup.super.check(id);
                }
            });
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ValueAnimator previous = animator;
        if (previous != null) {
            ExtensionKt.cancelAnimator(previous);
        }

        // The caller's listener is told before the indicator is moved, including for the -1 that
        // clearCheck reports.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(group, checkedId);
        }
        View checkedView = findViewById(checkedId);
        // clearCheck reports -1, which has no view: the indicator stays where it was.
        if (checkedView == null) {
            return;
        }
        // Bounds are only valid once the child has been laid out; otherwise the same steps run in
        // the child's next layout callback below.
        if (ViewCompat.isLaidOut(checkedView) && !checkedView.isLayoutRequested()) {

            targetRect.set(
                    checkedView.getLeft(),
                    checkedView.getTop(),
                    checkedView.getRight(),
                    checkedView.getBottom());
            // The first selection has no previous position to animate from, so the indicator is
            // placed directly.
            if (startRect.isEmpty()) {
                currentRect.set(targetRect);
                startRect.set(targetRect);
                invalidate();
            } else {
                // Animates between the two rect objects; update frames are copied into
                // currentRect, and the end listener resets startRect and targetRect.
                ValueAnimator ofObject = ValueAnimator.ofObject(getRectEvaluator(), startRect, targetRect);
                ofObject.addUpdateListener(new RectUpdateListener(this));
                ofObject.setInterpolator(getAnimInterpolator());
                ofObject.addListener(new com.selletra.splitvideo.widget.AnimationEndListener(this));
                ofObject.setDuration(300);
                ofObject.start();
                animator = ofObject;
            }

            if (syncButtons) {
                for (Iterator<View> iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
                    View it = iterator.next();
                    CompoundButton cb = it instanceof CompoundButton ? (CompoundButton) it : null;
                    if (cb != null) {
                        AndroidUtilsKt.setBoldTypeface(cb, it.getId() == checkedId);
                    }
                }
            }
        } else {
            // Reads the bounds after the checked child's own layout, and removes itself so it runs
            // once.
            checkedView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    targetRect.set(
                            checkedView.getLeft(),
                            checkedView.getTop(),
                            checkedView.getRight(),
                            checkedView.getBottom());
                    if (startRect.isEmpty()) {
                        currentRect.set(targetRect);
                        startRect.set(targetRect);
                        invalidate();
                    } else {
                        ValueAnimator ofObject = ValueAnimator.ofObject(getRectEvaluator(), startRect, targetRect);
                        ofObject.addUpdateListener(new RectUpdateListener(IndicatorRadioGroup.this));
                        ofObject.setInterpolator(getAnimInterpolator());
                        ofObject.addListener(new com.selletra.splitvideo.widget.AnimationEndListener(IndicatorRadioGroup.this));
                        ofObject.setDuration(300);
                        ofObject.start();
                        animator = ofObject;
                    }

                    if (syncButtons) {
                        for (Iterator<View> iterator = ViewGroupKt.getChildren(IndicatorRadioGroup.this).iterator(); iterator.hasNext(); ) {
                            View it = iterator.next();
                            CompoundButton cb = it instanceof CompoundButton ? (CompoundButton) it : null;
                            if (cb != null) {
                                AndroidUtilsKt.setBoldTypeface(cb, it.getId() == checkedId);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw; children are drawn later in dispatchDraw, so the indicator
        // appears beneath the buttons.
        drawIndicator(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        // Stores the listener rather than passing it to RadioGroup, which would replace the
        // group's own registration from the constructor.
        checkedChangeListener = listener;
    }


    /**
     * Companion object for IndicatorRadioGroup class.
     *
     *
     */
    public static final class Companion {
        private Companion() {
        }

    }
}
