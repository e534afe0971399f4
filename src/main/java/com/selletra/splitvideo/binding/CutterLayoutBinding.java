/*
 * Gives typed, non-null access to the views of the layout_cutter layout, so callers need not look
 * them up one by one. An instance comes from inflate, which builds the layout and then hands its
 * root to bind, or from bind on a view tree that already exists. bind resolves fifteen required
 * IDs in a fixed order and calls the constructor only after all of them are found, so a returned
 * binding never holds a null field. If any ID is absent, no instance is made and a
 * NullPointerException naming the first missing resource is thrown.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.split.CutterEndpointView;
import com.selletra.splitvideo.split.CutterView;
import com.selletra.splitvideo.split.SplitAdjustView;
import com.selletra.splitvideo.split.SplitView;
import com.selletra.splitvideo.split.VideoThumbnails;
import com.selletra.splitvideo.widget.IndicatorRadioGroup;
import com.selletra.video.split.R;

public final class CutterLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View anchor;

    @NonNull
    public final RadioButton cutCenter;

    @NonNull
    public final CutterView cutter;

    @NonNull
    public final Group cutterGroup;

    @NonNull
    public final TextView endDescription;

    @NonNull
    public final CutterEndpointView endpointEnd;

    @NonNull
    public final CutterEndpointView endpointStart;

    @NonNull
    public final IndicatorRadioGroup radioGroup;

    @NonNull
    public final SplitAdjustView splitAdjust;

    @NonNull
    public final Group splitGroup;

    @NonNull
    public final SplitView splitView;

    @NonNull
    public final TextView startDescription;

    @NonNull
    public final VideoThumbnails thumbnails;

    @NonNull
    public final RadioButton trim;

    @NonNull
    public final RadioButton twoClips;

    /**
     * Private so that bind is the only way to build an instance, and it calls this only after
     * every argument has been found in the view tree.
     */
    private CutterLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View anchor,
            @NonNull RadioButton cutCenter, @NonNull CutterView cutter, @NonNull Group cutterGroup,
            @NonNull TextView endDescription, @NonNull CutterEndpointView endpointEnd,
            @NonNull CutterEndpointView endpointStart,
            @NonNull IndicatorRadioGroup radioGroup, @NonNull SplitAdjustView splitAdjust,
            @NonNull Group splitGroup, @NonNull SplitView splitView,
            @NonNull TextView startDescription, @NonNull VideoThumbnails thumbnails,
            @NonNull RadioButton trim, @NonNull RadioButton twoClips) {
        this.rootView = rootView;
        this.anchor = anchor;
        this.cutCenter = cutCenter;
        this.cutter = cutter;
        this.cutterGroup = cutterGroup;
        this.endDescription = endDescription;
        this.endpointEnd = endpointEnd;
        this.endpointStart = endpointStart;
        this.radioGroup = radioGroup;
        this.splitAdjust = splitAdjust;
        this.splitGroup = splitGroup;
        this.splitView = splitView;
        this.startDescription = startDescription;
        this.thumbnails = thumbnails;
        this.trim = trim;
        this.twoClips = twoClips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so a non-null parent only supplies layout parameters for
     * the new root and attaching is done separately by addView. When attachToParent is true,
     * parent must be non-null because addView is called on it.
     */
    @NonNull
    public static CutterLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_cutter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binds against the inflated root rather than the parent, so lookups cover only this
        // layout's views and not siblings already in the parent.
        return bind(root);
    }

    /**
     * Each lookup uses findViewById on rootView, which searches rootView and its descendants and
     * returns the first match, or null when none has that ID.
     */
    @NonNull
    public static CutterLayoutBinding bind(@NonNull View rootView) {
        // Assigned just before each lookup, so when control leaves the block early it still holds
        // the ID that failed.
        int id;
        // A null result breaks out of this labeled block, skipping the constructor and falling
        // through to the error path below. For example, if anchor is found but cut_center is not,
        // the break happens there and none of the later IDs is checked.
        missingId: {
            id = R.id.anchor;
            View anchor = rootView.findViewById(id);
            if (anchor == null) {
                break missingId;
            }

            id = R.id.cut_center;
            RadioButton cutCenter = rootView.findViewById(id);
            if (cutCenter == null) {
                break missingId;
            }

            id = R.id.cutter;
            CutterView cutter = rootView.findViewById(id);
            if (cutter == null) {
                break missingId;
            }

            // cutter_group and split_group are ConstraintLayout Group helpers; they are looked up
            // by ID like any widget and are just as required.
            id = R.id.cutter_group;
            Group cutterGroup = rootView.findViewById(id);
            if (cutterGroup == null) {
                break missingId;
            }

            id = R.id.end_description;
            TextView endDescription = rootView.findViewById(id);
            if (endDescription == null) {
                break missingId;
            }

            id = R.id.endpoint_end;
            CutterEndpointView endpointEnd = rootView.findViewById(id);
            if (endpointEnd == null) {
                break missingId;
            }

            id = R.id.endpoint_start;
            CutterEndpointView endpointStart = rootView.findViewById(id);
            if (endpointStart == null) {
                break missingId;
            }

            id = R.id.radio_group;
            IndicatorRadioGroup radioGroup = rootView.findViewById(id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.split_adjust;
            SplitAdjustView splitAdjust = rootView.findViewById(id);
            if (splitAdjust == null) {
                break missingId;
            }

            id = R.id.split_group;
            Group splitGroup = rootView.findViewById(id);
            if (splitGroup == null) {
                break missingId;
            }

            id = R.id.split_view;
            SplitView splitView = rootView.findViewById(id);
            if (splitView == null) {
                break missingId;
            }

            id = R.id.start_description;
            TextView startDescription = rootView.findViewById(id);
            if (startDescription == null) {
                break missingId;
            }

            id = R.id.thumbnails;
            VideoThumbnails thumbnails = rootView.findViewById(id);
            if (thumbnails == null) {
                break missingId;
            }

            id = R.id.trim;
            RadioButton trim = rootView.findViewById(id);
            if (trim == null) {
                break missingId;
            }

            id = R.id.two_clips;
            RadioButton twoClips = rootView.findViewById(id);
            if (twoClips == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; bind on a root of any
            // other type fails here with ClassCastException, even though every lookup has passed.
            return new CutterLayoutBinding((ConstraintLayout) rootView, anchor, cutCenter, cutter,
                    cutterGroup, endDescription, endpointEnd, endpointStart, radioGroup,
                    splitAdjust, splitGroup, splitView, startDescription, thumbnails,
                    trim, twoClips);
        }
        // getResourceName turns the numeric ID into its full package:type/entry name, so the
        // message names the missing view by resource rather than as a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
