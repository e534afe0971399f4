/*
 * Binds the five views of the activity_convert layout to public fields. inflate creates the
 * layout, optionally attaches it to a parent, and hands the root to bind. bind finds each view by
 * id among the root and its descendants, then builds the binding; it fails at the first id it
 * cannot find.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.video.split.R;

public final class ConvertBinding implements ViewBinding {
    /**
     * getRoot returns this field, narrowing the ViewBinding root to RelativeLayout.
     */
    private final RelativeLayout rootView;

    public final FrameLayout adContainer;

    public final TextView fileInfo;

    public final ProgressBar progressBar;

    public final TextView progressValue;

    public final BackToolbar toolbar;

    private ConvertBinding(RelativeLayout rootView, FrameLayout adContainer,
            TextView fileInfo, ProgressBar progressBar, TextView progressValue,
            BackToolbar toolbar) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.fileInfo = fileInfo;
        this.progressBar = progressBar;
        this.progressValue = progressValue;
        this.toolbar = toolbar;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ConvertBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConvertBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false lets a non-null parent supply layout params without
        // adding the view. The addView below then attaches it, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_convert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConvertBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // Ids are checked in this order. If several are missing, only the first one is named
            // in the exception.
            id = R.id.ad_container;
            FrameLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.file_info;
            TextView fileInfo = rootView.findViewById(id);
            if (fileInfo == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_value;
            TextView progressValue = rootView.findViewById(id);
            if (progressValue == null) {
                break missingId;
            }

            id = R.id.toolbar;
            BackToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView must itself be a RelativeLayout, otherwise this cast throws
            // ClassCastException.
            return new ConvertBinding((RelativeLayout) rootView, adContainer, fileInfo,
                    progressBar, progressValue, toolbar);
        }
        // If only progress_value is missing, the break leaves id at R.id.progress_value, and the
        // message names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
