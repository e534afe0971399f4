/*
 * Gives typed, non-null access to the eighteen views of the dialog_file_name layout, rooted in a
 * LinearLayout. The one-argument inflate builds an unattached tree, the three-argument inflate
 * lets the caller supply a parent and choose whether to attach, and both end in bind. bind looks
 * up each ID in a fixed order and builds the object only when all are present; otherwise it throws
 * a NullPointerException naming the first missing resource. Field names drop the underscores found
 * in some resource names, so r1080p is bound from r_1080p.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.MultiLineRadioGroup;
import com.selletra.video.split.R;

public final class FileNameDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cancel;

    @NonNull
    public final TextView confirm;

    @NonNull
    public final TextView dialogTitle;

    @NonNull
    public final EditText fileAlias;

    @NonNull
    public final LinearLayout fileTitleContainer;

    @NonNull
    public final RadioButton high;

    @NonNull
    public final RadioButton low;

    @NonNull
    public final RadioButton medium;

    @NonNull
    public final RadioButton original;

    @NonNull
    public final LinearLayout quality;

    @NonNull
    public final MultiLineRadioGroup qualityGroup;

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
    public final LinearLayout resolution;

    @NonNull
    public final MultiLineRadioGroup resolutionGroup;

    /**
     * Private so instances come only from bind, after each argument has been found in the tree.
     */
    private FileNameDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
            @NonNull TextView confirm, @NonNull TextView dialogTitle, @NonNull EditText fileAlias,
            @NonNull LinearLayout fileTitleContainer, @NonNull RadioButton high,
            @NonNull RadioButton low, @NonNull RadioButton medium, @NonNull RadioButton original,
            @NonNull LinearLayout quality, @NonNull MultiLineRadioGroup qualityGroup,
            @NonNull RadioButton r1080p, @NonNull RadioButton r240p, @NonNull RadioButton r360p,
            @NonNull RadioButton r480p, @NonNull RadioButton r720p,
            @NonNull LinearLayout resolution, @NonNull MultiLineRadioGroup resolutionGroup) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.confirm = confirm;
        this.dialogTitle = dialogTitle;
        this.fileAlias = fileAlias;
        this.fileTitleContainer = fileTitleContainer;
        this.high = high;
        this.low = low;
        this.medium = medium;
        this.original = original;
        this.quality = quality;
        this.qualityGroup = qualityGroup;
        this.r1080p = r1080p;
        this.r240p = r240p;
        this.r360p = r360p;
        this.r480p = r480p;
        this.r720p = r720p;
        this.resolution = resolution;
        this.resolutionGroup = resolutionGroup;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so LayoutInflater has no container to build layout parameters from and
     * the root's layout_width and layout_height are not applied; the caller places the returned
     * view itself.
     */
    @NonNull
    public static FileNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout parameters; attaching
     * happens afterwards by addView. parent must be non-null when attachToParent is true, because
     * addView is called on it.
     */
    @NonNull
    public static FileNameDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_file_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById searches rootView and all its descendants and returns the first view with the
     * ID, or null.
     */
    @NonNull
    public static FileNameDialogBinding bind(@NonNull View rootView) {
        // Set just before each lookup so that it names the failing ID when the block is left
        // early.
        int id;
        // Any null result breaks out of this labeled block, skipping the constructor and falling
        // through to the throw. If cancel and confirm are found but dialog_title is missing, the
        // break occurs there and the fifteen later IDs are never looked up.
        missingId: {
            id = R.id.cancel;
            TextView cancel = rootView.findViewById(id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.confirm;
            TextView confirm = rootView.findViewById(id);
            if (confirm == null) {
                break missingId;
            }

            id = R.id.dialog_title;
            TextView dialogTitle = rootView.findViewById(id);
            if (dialogTitle == null) {
                break missingId;
            }

            id = R.id.file_alias;
            EditText fileAlias = rootView.findViewById(id);
            if (fileAlias == null) {
                break missingId;
            }

            id = R.id.file_title_container;
            LinearLayout fileTitleContainer = rootView.findViewById(id);
            if (fileTitleContainer == null) {
                break missingId;
            }

            id = R.id.high;
            RadioButton high = rootView.findViewById(id);
            if (high == null) {
                break missingId;
            }

            id = R.id.low;
            RadioButton low = rootView.findViewById(id);
            if (low == null) {
                break missingId;
            }

            id = R.id.medium;
            RadioButton medium = rootView.findViewById(id);
            if (medium == null) {
                break missingId;
            }

            id = R.id.original;
            RadioButton original = rootView.findViewById(id);
            if (original == null) {
                break missingId;
            }

            id = R.id.quality;
            LinearLayout quality = rootView.findViewById(id);
            if (quality == null) {
                break missingId;
            }

            id = R.id.quality_group;
            MultiLineRadioGroup qualityGroup = rootView.findViewById(id);
            if (qualityGroup == null) {
                break missingId;
            }

            // IDs such as original, r_1080p and resolution_group share their R.id constants with
            // SplitterLayoutBinding; this causes no clash because each bind searches only below
            // its own root.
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

            id = R.id.resolution;
            LinearLayout resolution = rootView.findViewById(id);
            if (resolution == null) {
                break missingId;
            }

            id = R.id.resolution_group;
            MultiLineRadioGroup resolutionGroup = rootView.findViewById(id);
            if (resolutionGroup == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; a root of another type
            // causes a ClassCastException here even though every lookup succeeded.
            return new FileNameDialogBinding((LinearLayout) rootView, cancel, confirm, dialogTitle,
                    fileAlias, fileTitleContainer, high, low, medium, original, quality,
                    qualityGroup, r1080p, r240p, r360p, r480p, r720p, resolution, resolutionGroup);
        }
        // getResourceName converts the numeric ID to its package:type/entry name, so the exception
        // message shows, for example, the resource name r_720p rather than the field name r720p.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
