/*
 * Minus and plus buttons that move the host activity's SplitView back or forward by 100 ms per
 * step, registered through setPersistentClickListener with a 150 ms interval. setOffsetText shows
 * the current split time; SplitView calls it after every accepted move.
 */
package com.selletra.splitvideo.split;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.binding.TimeAdjustBinding;
import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.video.split.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SplitAdjustView extends LinearLayout {
    private final TimeAdjustBinding binding;

    public SplitAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = TimeAdjustBinding.inflate(LayoutInflater.from(context), this);
        // Minus steps backward and plus steps forward, both through adjustBy.
        ExtensionKt.setPersistentClickListener(binding.minus, 150L, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                onClick(view);
                return Unit.INSTANCE;
            }

            public final void onClick(View view) {
                adjustBy(true);
            }
        });
        ExtensionKt.setPersistentClickListener(binding.plus, 150L, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                onClick(view);
                return Unit.INSTANCE;
            }

            public final void onClick(View view) {
                adjustBy(false);
            }
        });
    }

    /**
     * backward true steps back 100 ms and false steps forward. Nothing happens when there is no host
     * activity or it has no split_view.
     */
    private final void adjustBy(boolean backward) {
        Activity activity;
        long timeDiff = 100L;
        if (backward) {
            timeDiff = -100L;
        }
        activity = AndroidUtilsKt.getHostActivity(this);
        if (activity != null) {
            SplitView view = (SplitView) activity.findViewById(R.id.split_view);
            if (view != null) {
                // seekBy converts the 100 ms into pixels, and a step that would push the handle
                // past the view's edge bounds is dropped by SplitView.
                view.seekBy(timeDiff);
            }
        }
    }

    /**
     * Receives the split position in milliseconds from SplitView.updateAdjust and shows it
     * formatted.
     */
    public final void setOffsetText(long timestamp) {
        binding.currentValue.setText(ExtensionKt.formatTimestamp(timestamp));
    }
}
