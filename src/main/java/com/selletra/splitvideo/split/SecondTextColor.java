package com.selletra.splitvideo.split;

import com.selletra.video.split.R;

import app.util.StringUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument supplier of the secondary text colour. invoke() reads the resource on each call.
 */
final class SecondTextColor extends Lambda<Integer> implements Function0<Integer> {
    public static final SecondTextColor INSTANCE = new SecondTextColor();

    SecondTextColor() {
        super(0);
    }

    @Override
    public final Integer invoke() {
        return StringUtils.getColor(R.color.colorSecondText);
    }
}
