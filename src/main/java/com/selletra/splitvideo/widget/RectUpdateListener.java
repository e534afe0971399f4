package com.selletra.splitvideo.widget;

import android.animation.ValueAnimator;
import android.graphics.Rect;

/**
 * Copies each animated rect into IndicatorRadioGroup's currentRect and redraws the group. The
 * group is invalidated on every frame, even when the animated value is not a Rect.
 */
final class RectUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final IndicatorRadioGroup group;

    RectUpdateListener(IndicatorRadioGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();
        Rect rect = animatedValue instanceof Rect ? (Rect) animatedValue : null;
        if (rect != null) {
            group.getCurrentRect().set(rect);
        }
        group.invalidate();
    }

}
