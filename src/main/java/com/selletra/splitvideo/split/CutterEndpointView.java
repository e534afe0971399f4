/*
 * Holds minus and plus buttons that move an attached CutterEndpoint by 100 ms per tap, and a label
 * that shows its time. The endpoint calls setEndPoint each time it changes, which both attaches it
 * and refreshes the label.
 */
package com.selletra.splitvideo.split;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selletra.splitvideo.binding.TimeAdjustBinding;
import com.selletra.splitvideo.delay.ExtensionKt;

import kotlin.Unit;

/**
 * Fine-tuning buttons for one cutter endpoint, like SplitAdjustView for the split point: each tap
 * moves the endpoint by 100 ms, and the endpoint's time is shown here.
 */
public final class CutterEndpointView extends LinearLayout {
    private final TimeAdjustBinding binding;
    private CutterEndpoint endPoint;

    public CutterEndpointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = TimeAdjustBinding.inflate(LayoutInflater.from(context), this);
        // The Kotlin helper expects a function that returns Unit, hence the explicit
        // Unit.INSTANCE.
        ExtensionKt.setPersistentClickListener(binding.minus, 150L, view -> {
            moveBy(-100L);
            return Unit.INSTANCE;
        });
        ExtensionKt.setPersistentClickListener(binding.plus, 150L, view -> {
            moveBy(100L);
            return Unit.INSTANCE;
        });
    }

    private void moveBy(long millis) {
        // Taps before any endpoint is attached do nothing.
        if (endPoint != null) {
            endPoint.moveByMillis(millis);
        }
    }

    /**
     * Called by the endpoint each time its value changes.
     */
    public void setEndPoint(CutterEndpoint endPoint) {
        this.endPoint = endPoint;
        binding.currentValue.setText(endPoint.getTimeText());
    }
}
