/*
 * Binds the close button and player view of the dialog_preview layout, which has a
 * ConstraintLayout root. Both inflate overloads build the layout and pass its root to bind, which
 * builds the object only when both IDs are found and otherwise throws a NullPointerException
 * naming the missing one.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.SimpleVideoPlayer;
import com.selletra.video.split.R;

public final class PreviewDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView close;

    @NonNull
    public final SimpleVideoPlayer videoPlayer;

    private PreviewDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
            @NonNull SimpleVideoPlayer videoPlayer) {
        this.rootView = rootView;
        this.close = close;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent, so the root's layout_width and layout_height are not turned into layout
     * parameters; the caller places the returned view.
     */
    @NonNull
    public static PreviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false so parent only supplies layout parameters; parent must be non-null
     * when attachToParent is true, because addView is called on it.
     */
    @NonNull
    public static PreviewDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewDialogBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this labeled block; id then still holds the failing ID,
        // which the throw below reports.
        missingId: {
            id = R.id.close;
            ImageView close = rootView.findViewById(id);
            if (close == null) {
                break missingId;
            }

            id = R.id.video_player;
            SimpleVideoPlayer videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout and throws ClassCastException
            // otherwise.
            return new PreviewDialogBinding((ConstraintLayout) rootView, close, videoPlayer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
