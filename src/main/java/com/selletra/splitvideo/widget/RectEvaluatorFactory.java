/*
 * A Kotlin no-argument function object with one shared instance. It creates a RectEvaluator for
 * IndicatorRadioGroup's lazy evaluator, which interpolates each edge of a rect.
 */
package com.selletra.splitvideo.widget;

import android.animation.RectEvaluator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RectEvaluatorFactory extends Lambda<RectEvaluator>
        implements Function0<RectEvaluator> {
    public static final RectEvaluatorFactory INSTANCE = new RectEvaluatorFactory();

    RectEvaluatorFactory() {
        super(0);
    }

    @Override
    public final RectEvaluator invoke() {
        return new RectEvaluator();
    }

}
