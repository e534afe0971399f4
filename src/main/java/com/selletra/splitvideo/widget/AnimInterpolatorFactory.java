/*
 * A Kotlin no-argument function object with one shared instance. It builds a
 * DecelerateInterpolator with factor 1.5; a factor above 1 makes the slow-down stronger than the
 * default.
 */
package com.selletra.splitvideo.widget;

import android.view.animation.DecelerateInterpolator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AnimInterpolatorFactory extends Lambda<DecelerateInterpolator>
        implements Function0<DecelerateInterpolator> {
    public static final AnimInterpolatorFactory INSTANCE = new AnimInterpolatorFactory();

    AnimInterpolatorFactory() {
        super(0);
    }

    @Override
    public final DecelerateInterpolator invoke() {
        return new DecelerateInterpolator(1.5f);
    }
}
