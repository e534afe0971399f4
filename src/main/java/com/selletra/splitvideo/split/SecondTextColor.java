package com.selletra.splitvideo.split;

import com.selletra.video.split.R;

import app.util.StringUtils;

import f.c0.c.a;

/**
 * Zero-argument supplier of the secondary text colour. c() reads the resource on each call.
 */
final class SecondTextColor extends f.c0.d.l<Integer> implements a<Integer> {
    public static final SecondTextColor INSTANCE = new SecondTextColor();

    SecondTextColor() {
        super(0);
    }

    @Override
    public final Integer c() {
        return StringUtils.getColor(R.color.colorSecondText);
    }
}
