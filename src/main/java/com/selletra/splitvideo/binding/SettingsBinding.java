/*
 * Binds the seven views of the activity_settings layout: five TextViews, a FrameLayout ad
 * container and a BackToolbar. inflate creates the layout and passes its root to bind. bind looks
 * up each id in a fixed order and builds the binding when all are present; otherwise it throws
 * NullPointerException naming the first missing id.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.video.split.R;

public final class SettingsBinding implements ViewBinding {
    /**
     * getRoot returns this field, narrowing the ViewBinding root to LinearLayout.
     */
    private final LinearLayout rootView;

    public final TextView about;

    public final FrameLayout adContainer;

    public final TextView feedback;

    public final TextView noAds;

    public final TextView productList;

    public final TextView share;

    public final BackToolbar toolbar;

    private SettingsBinding(LinearLayout rootView, TextView about,
            FrameLayout adContainer, TextView feedback, TextView noAds, TextView productList,
            TextView share, BackToolbar toolbar) {
        this.rootView = rootView;
        this.about = about;
        this.adContainer = adContainer;
        this.feedback = feedback;
        this.noAds = noAds;
        this.productList = productList;
        this.share = share;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This has the same effect as inflating with no parent and no attaching, so the root gets no
     * parent-derived layout params.
     */
    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing attachToRoot false means the parent only supplies layout params. The addView
        // below attaches the view, so a null parent with attachToParent true throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // Lookups run in this order. When several views are missing, only the first missing id
            // reaches the exception message.
            id = R.id.about;
            TextView about = rootView.findViewById(id);
            if (about == null) {
                break missingId;
            }

            id = R.id.ad_container;
            FrameLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.feedback;
            TextView feedback = rootView.findViewById(id);
            if (feedback == null) {
                break missingId;
            }

            id = R.id.no_ads;
            TextView noAds = rootView.findViewById(id);
            if (noAds == null) {
                break missingId;
            }

            id = R.id.product_list;
            TextView productList = rootView.findViewById(id);
            if (productList == null) {
                break missingId;
            }

            id = R.id.share;
            TextView share = rootView.findViewById(id);
            if (share == null) {
                break missingId;
            }

            id = R.id.toolbar;
            BackToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException.
            return new SettingsBinding((LinearLayout) rootView, about, adContainer, feedback,
                    noAds, productList, share, toolbar);
        }
        // For example, if about, ad_container and feedback resolve but no_ads does not, id ends as
        // R.id.no_ads. product_list, share and toolbar are skipped, and only no_ads is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
