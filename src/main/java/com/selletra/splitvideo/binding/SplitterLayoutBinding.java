/*
 * Gives typed, non-null access to the seventeen views of the layout_splitter layout, which has a
 * ConstraintLayout root. inflate builds the layout, optionally adds it to a parent, and hands the
 * new root to bind. bind looks up each required ID in a fixed order and constructs the object only
 * once all are present, so no field is ever null; a missing ID ends in a NullPointerException
 * naming it. Several IDs, such as original, the r_ entries, radio_group and resolution_group, are
 * the same R.id constants other bindings use; each bind searches only below its own root.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.IndicatorRadioGroup;
import com.selletra.splitvideo.widget.IndicatorSeekBar;
import com.selletra.splitvideo.widget.MultiLineRadioGroup;
import com.selletra.video.split.R;

public final class SplitterLayoutBinding implements ViewBinding {
    /**
     * Private and returned by getRoot as the ConstraintLayout that bind casts the root to.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RadioButton original;

    @NonNull
    public final RadioButton r1080p;

    @NonNull
    public final RadioButton r240p;

    @NonNull
    public final RadioButton r360p;

    @NonNull
    public final RadioButton r480p;

    @NonNull
    public final RadioButton r720p;

    @NonNull
    public final IndicatorRadioGroup radioGroup;

    @NonNull
    public final MultiLineRadioGroup resolutionGroup;

    /**
     * A ConstraintLayout Group, looked up by ID like the widgets and equally required.
     */
    @NonNull
    public final Group splitBar;

    @NonNull
    public final AppCompatTextView splitInfoDisplay;

    @NonNull
    public final TextView splitInfoMax;

    @NonNull
    public final TextView splitInfoMin;

    @NonNull
    public final IndicatorSeekBar splitSeekBar;

    @NonNull
    public final RadioButton tabCount;

    @NonNull
    public final RadioButton tabDuration;

    @NonNull
    public final RadioButton tabSize;

    @NonNull
    public final RadioButton tabWhatsapp;

    /**
     * Private so that bind alone creates instances, after every view has been found.
     */
    private SplitterLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull RadioButton original, @NonNull RadioButton r1080p, @NonNull RadioButton r240p,
            @NonNull RadioButton r360p, @NonNull RadioButton r480p, @NonNull RadioButton r720p,
            @NonNull IndicatorRadioGroup radioGroup,
            @NonNull MultiLineRadioGroup resolutionGroup, @NonNull Group splitBar,
            @NonNull AppCompatTextView splitInfoDisplay, @NonNull TextView splitInfoMax,
            @NonNull TextView splitInfoMin, @NonNull IndicatorSeekBar splitSeekBar,
            @NonNull RadioButton tabCount, @NonNull RadioButton tabDuration,
            @NonNull RadioButton tabSize, @NonNull RadioButton tabWhatsapp) {
        this.rootView = rootView;
        this.original = original;
        this.r1080p = r1080p;
        this.r240p = r240p;
        this.r360p = r360p;
        this.r480p = r480p;
        this.r720p = r720p;
        this.radioGroup = radioGroup;
        this.resolutionGroup = resolutionGroup;
        this.splitBar = splitBar;
        this.splitInfoDisplay = splitInfoDisplay;
        this.splitInfoMax = splitInfoMax;
        this.splitInfoMin = splitInfoMin;
        this.splitSeekBar = splitSeekBar;
        this.tabCount = tabCount;
        this.tabDuration = tabDuration;
        this.tabSize = tabSize;
        this.tabWhatsapp = tabWhatsapp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No one-argument form exists here, so callers must pass parent and attachToParent explicitly.
     * attachToRoot is false, so a given parent only supplies layout parameters; when
     * attachToParent is true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static SplitterLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_splitter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binds against the new root, so views already in the parent are not searched.
        return bind(root);
    }

    /**
     * findViewById checks rootView and its descendants and returns the first match or null.
     */
    @NonNull
    public static SplitterLayoutBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that it holds the failing ID after an early exit.
        int id;
        // Any null result breaks out of this labeled block, skipping construction and reaching the
        // throw below. If the r_ buttons are all present but radio_group is missing, the break
        // happens there and resolution_group and the later IDs are not checked.
        missingId: {
            id = R.id.original;
            RadioButton original = rootView.findViewById(id);
            if (original == null) {
                break missingId;
            }

            id = R.id.r_1080p;
            RadioButton r1080p = rootView.findViewById(id);
            if (r1080p == null) {
                break missingId;
            }

            id = R.id.r_240p;
            RadioButton r240p = rootView.findViewById(id);
            if (r240p == null) {
                break missingId;
            }

            id = R.id.r_360p;
            RadioButton r360p = rootView.findViewById(id);
            if (r360p == null) {
                break missingId;
            }

            id = R.id.r_480p;
            RadioButton r480p = rootView.findViewById(id);
            if (r480p == null) {
                break missingId;
            }

            id = R.id.r_720p;
            RadioButton r720p = rootView.findViewById(id);
            if (r720p == null) {
                break missingId;
            }

            id = R.id.radio_group;
            IndicatorRadioGroup radioGroup = rootView.findViewById(id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.resolution_group;
            MultiLineRadioGroup resolutionGroup = rootView.findViewById(id);
            if (resolutionGroup == null) {
                break missingId;
            }

            id = R.id.split_bar;
            Group splitBar = rootView.findViewById(id);
            if (splitBar == null) {
                break missingId;
            }

            // Typed as AppCompatTextView, while split_info_max and split_info_min are plain
            // TextView; the declared type only sets what the field exposes and what the assignment
            // from findViewById expects.
            id = R.id.split_info_display;
            AppCompatTextView splitInfoDisplay = rootView.findViewById(id);
            if (splitInfoDisplay == null) {
                break missingId;
            }

            id = R.id.split_info_max;
            TextView splitInfoMax = rootView.findViewById(id);
            if (splitInfoMax == null) {
                break missingId;
            }

            id = R.id.split_info_min;
            TextView splitInfoMin = rootView.findViewById(id);
            if (splitInfoMin == null) {
                break missingId;
            }

            id = R.id.split_seek_bar;
            IndicatorSeekBar splitSeekBar = rootView.findViewById(id);
            if (splitSeekBar == null) {
                break missingId;
            }

            id = R.id.tab_count;
            RadioButton tabCount = rootView.findViewById(id);
            if (tabCount == null) {
                break missingId;
            }

            id = R.id.tab_duration;
            RadioButton tabDuration = rootView.findViewById(id);
            if (tabDuration == null) {
                break missingId;
            }

            id = R.id.tab_size;
            RadioButton tabSize = rootView.findViewById(id);
            if (tabSize == null) {
                break missingId;
            }

            id = R.id.tab_whatsapp;
            RadioButton tabWhatsapp = rootView.findViewById(id);
            if (tabWhatsapp == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root and throws ClassCastException for any
            // other root type, even after all lookups have passed.
            return new SplitterLayoutBinding((ConstraintLayout) rootView, original, r1080p, r240p,
                    r360p, r480p, r720p, radioGroup, resolutionGroup, splitBar, splitInfoDisplay,
                    splitInfoMax, splitInfoMin, splitSeekBar, tabCount, tabDuration, tabSize,
                    tabWhatsapp);
        }
        // getResourceName produces the package:type/entry name of the missing ID, so the message
        // reads, for example, with split_seek_bar rather than a number or the field name
        // splitSeekBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
