/*
 * Binds the activity_single_picker layout: a LinearLayout ad container, a PickerDirView, a
 * TextView, a RecyclerView and a toolbar. inflate creates the layout and passes the root to bind.
 * bind finds each view by id and returns a binding, or throws NullPointerException with the first
 * missing id's resource name.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.picker.PickerDirView;
import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.video.split.R;

public final class SinglePickerBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout adContainer;

    /**
     * This field comes from the dir_recycler_view id. The lookup casts to PickerDirView, so that
     * view must be of that type or it throws ClassCastException.
     */
    public final PickerDirView dirRecyclerView;

    public final TextView picker;

    public final RecyclerView recyclerView;

    public final BackToolbar toolbar;

    private SinglePickerBinding(LinearLayout rootView, LinearLayout adContainer,
            PickerDirView dirRecyclerView, TextView picker, RecyclerView recyclerView,
            BackToolbar toolbar) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.dirRecyclerView = dirRecyclerView;
        this.picker = picker;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SinglePickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SinglePickerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; attaching happens through addView below.
        // attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_single_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SinglePickerBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.ad_container;
            LinearLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.dir_recycler_view;
            PickerDirView dirRecyclerView = rootView.findViewById(id);
            if (dirRecyclerView == null) {
                break missingId;
            }

            id = R.id.picker;
            TextView picker = rootView.findViewById(id);
            if (picker == null) {
                break missingId;
            }

            // recycler_view is checked after dir_recycler_view and picker. If both recycler views
            // are missing, the message names dir_recycler_view.
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            BackToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, otherwise this cast throws ClassCastException.
            return new SinglePickerBinding((LinearLayout) rootView, adContainer, dirRecyclerView,
                    picker, recyclerView, toolbar);
        }
        // getResourceName returns the package:type/entry form. When only toolbar is missing, the
        // message ends with the toolbar id's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
