/*
 * Binds the activity_my_documents layout: a LinearLayout ad container, a toolbar and a ViewPager.
 * inflate creates the layout and hands its root to bind, which looks up ad_container, toolbar and
 * view_pager in that order. It returns the binding, or throws NullPointerException naming the
 * first id it cannot find.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.video.split.R;

public final class MyDocumentsBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Typed as LinearLayout, so the ad_container view in this layout must be a LinearLayout, or
     * the lookup throws ClassCastException.
     */
    public final LinearLayout adContainer;

    public final BackToolbar toolbar;

    public final ViewPager viewPager;

    private MyDocumentsBinding(LinearLayout rootView, LinearLayout adContainer,
            BackToolbar toolbar, ViewPager viewPager) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MyDocumentsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MyDocumentsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. addView attaches the view afterwards, so
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_my_documents, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MyDocumentsBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.ad_container;
            LinearLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.toolbar;
            BackToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, otherwise this cast throws ClassCastException.
            return new MyDocumentsBinding((LinearLayout) rootView, adContainer, toolbar,
                    viewPager);
        }
        // With ad_container present and toolbar absent, id holds R.id.toolbar here, and view_pager
        // is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
