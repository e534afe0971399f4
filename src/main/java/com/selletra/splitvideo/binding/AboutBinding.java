/*
 * Binds the views of the activity_about layout. inflate builds the layout and hands its root to
 * bind, which looks up the toolbar and then the version view by id. It returns a binding holding
 * both, or throws NullPointerException if either is absent.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.video.split.R;

public final class AboutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final BackToolbar toolbar;

    public final TextView version;

    private AboutBinding(LinearLayout rootView, BackToolbar toolbar,
            TextView version) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.version = version;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params because attachToRoot is false; attaching happens
        // below. If attachToParent is true and parent is null, addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AboutBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.toolbar;
            BackToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.version;
            TextView version = rootView.findViewById(id);
            if (version == null) {
                break missingId;
            }

            // If the passed view is not a LinearLayout, this cast throws ClassCastException.
            return new AboutBinding((LinearLayout) rootView, toolbar, version);
        }
        // For example, if toolbar is found but version is not, id still holds R.id.version here,
        // and its full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
