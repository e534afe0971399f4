/*
 * Binds the icon and title views of layout_main_button, whose views are inflated straight into a
 * caller-given parent. inflate calls bind with that parent, so the binding's root is the caller's
 * container rather than a new view. bind throws a NullPointerException naming the first of the two
 * IDs it cannot find.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selletra.video.split.R;

import java.util.Objects;

public final class MainButtonBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    private MainButtonBinding(@NonNull View rootView, @NonNull ImageView icon,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MainButtonBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Fails fast with an exception whose message is "parent", before anything is inflated.
        Objects.requireNonNull(parent, "parent");
        // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
        // parent.
        inflater.inflate(com.selletra.video.split.R.layout.layout_main_button, parent);
        // Binds on parent itself, so getRoot later returns the container the caller passed in.
        return bind(parent);
    }

    @NonNull
    public static MainButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // rootView is kept as a plain View with no cast, so any container holding both IDs can
            // be bound.
            return new MainButtonBinding(rootView, icon, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
