/*
 * Binds the nine views of the activity_split layout, including a RadioGroup with cutter and
 * splitter RadioButtons, a SimpleVideoPlayer and a NoSwipeViewPager. inflate creates the layout
 * and passes its root to bind. bind resolves the ids in a fixed order and builds the binding only
 * when all nine are present; otherwise it throws NullPointerException naming the first missing id.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.splitvideo.widget.NoSwipeViewPager;
import com.selletra.splitvideo.widget.SafeMeasureConstraintLayout;
import com.selletra.splitvideo.widget.SimpleVideoPlayer;
import com.selletra.video.split.R;

public final class SplitBinding implements ViewBinding {
    /**
     * getRoot returns this as a SafeMeasureConstraintLayout, sparing callers a cast.
     */
    private final SafeMeasureConstraintLayout rootView;

    public final RadioGroup barGroup;

    public final RadioButton cutter;

    /**
     * This field comes from the divider1 id. divider and statusBar are plain Views, so a view of
     * any class with those ids passes the lookup.
     */
    public final View divider;

    public final ImageView save;

    public final RadioButton splitter;

    public final View statusBar;

    public final BackToolbar toolbar;

    public final SimpleVideoPlayer videoPlayer;

    public final NoSwipeViewPager viewPager;

    private SplitBinding(SafeMeasureConstraintLayout rootView, RadioGroup barGroup,
            RadioButton cutter, View divider, ImageView save, RadioButton splitter,
            View statusBar, BackToolbar toolbar, SimpleVideoPlayer videoPlayer,
            NoSwipeViewPager viewPager) {
        this.rootView = rootView;
        this.barGroup = barGroup;
        this.cutter = cutter;
        this.divider = divider;
        this.save = save;
        this.splitter = splitter;
        this.statusBar = statusBar;
        this.toolbar = toolbar;
        this.videoPlayer = videoPlayer;
        this.viewPager = viewPager;
    }

    @Override
    public SafeMeasureConstraintLayout getRoot() {
        return rootView;
    }

    public static SplitBinding inflate(LayoutInflater inflater) {
        // With a null parent, the inflated root gets no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static SplitBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the parent lends only layout params. addView below attaches
        // the view, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_split, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SplitBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.bar_group;
            RadioGroup barGroup = rootView.findViewById(id);
            if (barGroup == null) {
                break missingId;
            }

            id = R.id.cutter;
            RadioButton cutter = rootView.findViewById(id);
            if (cutter == null) {
                break missingId;
            }

            id = R.id.divider1;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.save;
            ImageView save = rootView.findViewById(id);
            if (save == null) {
                break missingId;
            }

            id = R.id.splitter;
            RadioButton splitter = rootView.findViewById(id);
            if (splitter == null) {
                break missingId;
            }

            id = R.id.status_bar;
            View statusBar = rootView.findViewById(id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            BackToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // This assignment casts the found view. A video_player view that is not a
            // SimpleVideoPlayer throws ClassCastException rather than breaking out.
            id = R.id.video_player;
            SimpleVideoPlayer videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            id = R.id.view_pager;
            NoSwipeViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // rootView must be a SafeMeasureConstraintLayout, or this cast throws
            // ClassCastException.
            return new SplitBinding((SafeMeasureConstraintLayout) rootView, barGroup, cutter,
                    divider, save, splitter, statusBar, toolbar, videoPlayer, viewPager);
        }
        // If bar_group, cutter and divider1 are found but save is not, id holds R.id.save and the
        // five later lookups never run. The message then names save.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
