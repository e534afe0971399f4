/*
 * Binds the value text and the two adjust controls of widget_time_adjust, whose views inflate
 * attaches straight into a caller-given parent. inflate then calls bind on that parent, so getRoot
 * returns the caller's container. bind checks the three IDs in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selletra.video.split.R;

import java.util.Objects;

public final class TimeAdjustBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView currentValue;

    /**
     * Typed as plain View, so whatever view type carries the minus ID in the layout is accepted
     * without a cast.
     */
    @NonNull
    public final View minus;

    @NonNull
    public final View plus;

    private TimeAdjustBinding(@NonNull View rootView, @NonNull TextView currentValue,
            @NonNull View minus, @NonNull View plus) {
        this.rootView = rootView;
        this.currentValue = currentValue;
        this.minus = minus;
        this.plus = plus;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeAdjustBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Rejects a null parent with the message "parent" before inflating.
        Objects.requireNonNull(parent, "parent");
        // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
        // parent.
        inflater.inflate(R.layout.widget_time_adjust, parent);
        // Binds on parent, so lookups also cover any children parent held before this call.
        return bind(parent);
    }

    @NonNull
    public static TimeAdjustBinding bind(@NonNull View rootView) {
        int id;
        // A missing ID breaks out of this labeled block; id still names it for the error below.
        missingId: {
            id = R.id.current_value;
            TextView currentValue = rootView.findViewById(id);
            if (currentValue == null) {
                break missingId;
            }

            id = R.id.minus;
            View minus = rootView.findViewById(id);
            if (minus == null) {
                break missingId;
            }

            id = R.id.plus;
            View plus = rootView.findViewById(id);
            if (plus == null) {
                break missingId;
            }

            return new TimeAdjustBinding(rootView, currentValue, minus, plus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
