/*
 * Binds the seven views of the activity_main layout, including two MainButtonAd views, two
 * MainButton views and a MainToolbar. inflate creates the layout and passes its root to bind. bind
 * looks each view up by id in a fixed order and builds the binding, or throws NullPointerException
 * naming the first id it cannot find.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.main.MainToolbar;
import com.selletra.splitvideo.widget.AdContainer;
import com.selletra.splitvideo.widget.MainButton;
import com.selletra.splitvideo.widget.MainButtonAd;
import com.selletra.video.split.R;

public final class MainBinding implements ViewBinding {
    /**
     * getRoot returns this field, narrowing the ViewBinding root to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final AdContainer adContainer;

    /**
     * Field names differ from the ids: cutAd comes from ad_cutter, mergeAd from ad_merger, and
     * splitButton from split.
     */
    public final MainButtonAd cutAd;

    public final MainButtonAd mergeAd;

    public final MainButton cutButton;

    public final MainButton splitButton;

    public final LinearLayout titleContainer;

    public final MainToolbar toolbar;

    private MainBinding(ConstraintLayout rootView, AdContainer adContainer,
            MainButtonAd cutAd, MainButtonAd mergeAd, MainButton cutButton, MainButton splitButton,
            LinearLayout titleContainer, MainToolbar toolbar) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.cutAd = cutAd;
        this.mergeAd = mergeAd;
        this.cutButton = cutButton;
        this.splitButton = splitButton;
        this.titleContainer = titleContainer;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The passed parent lends only layout params; addView below does the attaching.
        // attachToParent true therefore requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.ad_container;
            // If a view has this id but is not an AdContainer, this assignment throws
            // ClassCastException instead of reaching the missing-id path.
            AdContainer adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.ad_cutter;
            MainButtonAd cutAd = rootView.findViewById(id);
            if (cutAd == null) {
                break missingId;
            }

            id = R.id.ad_merger;
            MainButtonAd mergeAd = rootView.findViewById(id);
            if (mergeAd == null) {
                break missingId;
            }

            id = R.id.cut;
            MainButton cutButton = rootView.findViewById(id);
            if (cutButton == null) {
                break missingId;
            }

            id = R.id.split;
            MainButton splitButton = rootView.findViewById(id);
            if (splitButton == null) {
                break missingId;
            }

            id = R.id.title_container;
            LinearLayout titleContainer = rootView.findViewById(id);
            if (titleContainer == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MainToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // If the root is not a ConstraintLayout, this cast throws ClassCastException, even
            // when all seven views were found.
            return new MainBinding((ConstraintLayout) rootView, adContainer, cutAd, mergeAd,
                    cutButton, splitButton, titleContainer, toolbar);
        }
        // Trace: with ad_container and ad_cutter present but ad_merger absent, the third check
        // breaks with id equal to R.id.ad_merger. Later views such as cut and split are never
        // looked up, and the message names only ad_merger.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
