/*
 * Runs when an indicator animation in IndicatorRadioGroup ends. It turns the reached target into
 * the start of the next animation and then empties the target.
 */
package com.selletra.splitvideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    final IndicatorRadioGroup group;

    AnimationEndListener(IndicatorRadioGroup group) {
        super();
        this.group = group;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Copies before clearing, because setEmpty on the target first would leave an empty start
        // rect, and the next selection would then jump instead of animating.
        group.getStartRect().set(group.getTargetRect());
        group.getTargetRect().setEmpty();
    }
}
