/*
 * A Kotlin no-argument function object used as the lazy initializer for MainButton's binding. It
 * inflates MainButtonBinding with the captured context and passes the button as the parent.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.selletra.splitvideo.binding.MainButtonBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BindingFactory extends Lambda<MainButtonBinding>
        implements Function0<MainButtonBinding> {
    final MainButton button;

    final Context context;

    BindingFactory(Context context, MainButton button) {
        super(0);
        this.context = context;
        this.button = button;
    }

    @Override
    public final MainButtonBinding invoke() {
        return MainButtonBinding.inflate(LayoutInflater.from(context), button);
    }
}
