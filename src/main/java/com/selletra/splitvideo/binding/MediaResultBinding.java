/*
 * Binds the ten views of the activity_media_result layout to public fields. inflate builds the
 * layout and passes its root to bind. bind resolves the ids in alphabetical order, from
 * ad_container to video_player, and builds the binding only when all ten are found. Otherwise it
 * throws NullPointerException naming the first missing id.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.AdContainer;
import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.splitvideo.widget.SafeMeasureConstraintLayout;
import com.selletra.splitvideo.widget.SimpleVideoPlayer;
import com.selletra.video.split.R;

public final class MediaResultBinding implements ViewBinding {
    /**
     * getRoot returns this as a SafeMeasureConstraintLayout, so callers get the concrete root type
     * without casting.
     */
    private final SafeMeasureConstraintLayout rootView;

    public final AdContainer adContainer;

    /**
     * Field names differ from the ids: deleteButton, renameButton and shareButton come from
     * delete, rename and share.
     */
    public final TextView deleteButton;

    public final TextView mediaInfo;

    public final LinearLayout operations;

    public final ImageView picPlayer;

    public final TextView renameButton;

    public final TextView shareButton;

    /**
     * statusBar is typed as a plain View, so a view of any class with the status_bar id satisfies
     * the lookup.
     */
    public final View statusBar;

    public final BackToolbar toolbar;

    public final SimpleVideoPlayer videoPlayer;

    private MediaResultBinding(SafeMeasureConstraintLayout rootView,
            AdContainer adContainer, TextView deleteButton, TextView mediaInfo,
            LinearLayout operations, ImageView picPlayer, TextView renameButton,
            TextView shareButton, View statusBar, BackToolbar toolbar,
            SimpleVideoPlayer videoPlayer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.deleteButton = deleteButton;
        this.mediaInfo = mediaInfo;
        this.operations = operations;
        this.picPlayer = picPlayer;
        this.renameButton = renameButton;
        this.shareButton = shareButton;
        this.statusBar = statusBar;
        this.toolbar = toolbar;
        this.videoPlayer = videoPlayer;
    }

    @Override
    public SafeMeasureConstraintLayout getRoot() {
        return rootView;
    }

    public static MediaResultBinding inflate(LayoutInflater inflater) {
        // With a null parent, the inflated root gets no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static MediaResultBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the parent supplies only layout params. The manual attach
        // below needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_media_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MediaResultBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.ad_container;
            AdContainer adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.delete;
            TextView deleteButton = rootView.findViewById(id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.media_info;
            TextView mediaInfo = rootView.findViewById(id);
            if (mediaInfo == null) {
                break missingId;
            }

            id = R.id.operations;
            LinearLayout operations = rootView.findViewById(id);
            if (operations == null) {
                break missingId;
            }

            id = R.id.pic_player;
            ImageView picPlayer = rootView.findViewById(id);
            if (picPlayer == null) {
                break missingId;
            }

            id = R.id.rename;
            TextView renameButton = rootView.findViewById(id);
            if (renameButton == null) {
                break missingId;
            }

            id = R.id.share;
            TextView shareButton = rootView.findViewById(id);
            if (shareButton == null) {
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

            id = R.id.video_player;
            // Like every lookup here, this assignment casts. A video_player view that is not a
            // SimpleVideoPlayer throws ClassCastException instead of taking the missing-id path.
            SimpleVideoPlayer videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            // rootView must be a SafeMeasureConstraintLayout, or this cast throws
            // ClassCastException.
            return new MediaResultBinding((SafeMeasureConstraintLayout) rootView, adContainer,
                    deleteButton, mediaInfo, operations, picPlayer, renameButton, shareButton,
                    statusBar, toolbar, videoPlayer);
        }
        // If the first eight views are found but toolbar is absent, id stays R.id.toolbar and
        // video_player is never checked. The message then ends with the toolbar id's
        // package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
