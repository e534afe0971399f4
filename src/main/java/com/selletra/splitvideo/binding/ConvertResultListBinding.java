/*
 * Binds the activity_convert_result_list layout, exposing its recycler view and toolbar. inflate
 * creates the root and passes it to bind, which resolves recycler_view and then toolbar by id. It
 * either returns the binding or throws, naming the first id not found.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.video.split.R;

public final class ConvertResultListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;

    public final BackToolbar toolbar;

    private ConvertResultListBinding(LinearLayout rootView,
            RecyclerView recyclerView, BackToolbar toolbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConvertResultListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConvertResultListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only lends layout params here; attaching happens below. That means
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_convert_result_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConvertResultListBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // The generic findViewById casts to BackToolbar. A view with this id but of another
            // type throws ClassCastException here rather than breaking out.
            BackToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new ConvertResultListBinding((LinearLayout) rootView, recyclerView,
                    toolbar);
        }
        // getResourceName gives the full package:type/entry name. So when only the toolbar is
        // missing, the message ends with the toolbar id's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
