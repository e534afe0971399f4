/*
 * Binds the ten views of layout_media_player, which inflate places straight into a caller-given
 * parent. inflate then calls bind on that parent, so the binding's root is the caller's own
 * container, not a view created here. bind looks up each ID in a fixed order and builds the object
 * only when all ten are found; otherwise it throws a NullPointerException naming the first missing
 * resource. The root is held as a plain View, so bind makes no assumption about the container's
 * type.
 */
package com.selletra.splitvideo.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.selletra.splitvideo.widget.ThumbnailView;
import com.selletra.video.split.R;

import java.util.Objects;

public final class MediaPlayerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RelativeLayout controller;

    @NonNull
    public final TextView endTime;

    @NonNull
    public final ContentLoadingProgressBar loading;

    @NonNull
    public final AppCompatSeekBar seekBar;

    @NonNull
    public final TextView startTime;

    @NonNull
    public final CheckBox switcher;

    @NonNull
    public final ThumbnailView thumbnail;

    @NonNull
    public final CheckBox toggle;

    @NonNull
    public final TextView videoInfo;

    @NonNull
    public final TextureView videoView;

    /**
     * Private so that bind, having checked every view, is the only place an instance is built.
     */
    private MediaPlayerBinding(@NonNull View rootView, @NonNull RelativeLayout controller,
            @NonNull TextView endTime, @NonNull ContentLoadingProgressBar loading,
            @NonNull AppCompatSeekBar seekBar, @NonNull TextView startTime,
            @NonNull CheckBox switcher, @NonNull ThumbnailView thumbnail, @NonNull CheckBox toggle,
            @NonNull TextView videoInfo, @NonNull TextureView videoView) {
        this.rootView = rootView;
        this.controller = controller;
        this.endTime = endTime;
        this.loading = loading;
        this.seekBar = seekBar;
        this.startTime = startTime;
        this.switcher = switcher;
        this.thumbnail = thumbnail;
        this.toggle = toggle;
        this.videoInfo = videoInfo;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * parent is required here, unlike in bindings that accept a nullable parent, because the
     * layout's views are attached directly into it.
     */
    @NonNull
    public static MediaPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Throws with the message "parent" before inflation when parent is null.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate with a non-null root attaches the inflated views to parent.
        inflater.inflate(R.layout.layout_media_player, parent);
        // Binds on parent, so the lookups also reach any other children parent already had; a
        // child there with a matching ID could be found instead of the new view, because
        // findViewById returns the first match.
        return bind(parent);
    }

    @NonNull
    public static MediaPlayerBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after an early exit it still holds the ID that was not found.
        int id;
        // A null result breaks out of this labeled block and skips the constructor; for example, a
        // missing seek_bar stops the checks there and start_time and the later IDs are never
        // looked up.
        missingId: {
            id = R.id.controller;
            RelativeLayout controller = rootView.findViewById(id);
            if (controller == null) {
                break missingId;
            }

            id = R.id.end_time;
            TextView endTime = rootView.findViewById(id);
            if (endTime == null) {
                break missingId;
            }

            id = R.id.loading;
            ContentLoadingProgressBar loading = rootView.findViewById(id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.seek_bar;
            AppCompatSeekBar seekBar = rootView.findViewById(id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.start_time;
            TextView startTime = rootView.findViewById(id);
            if (startTime == null) {
                break missingId;
            }

            id = R.id.switcher;
            CheckBox switcher = rootView.findViewById(id);
            if (switcher == null) {
                break missingId;
            }

            id = R.id.thumbnail;
            ThumbnailView thumbnail = rootView.findViewById(id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.toggle;
            CheckBox toggle = rootView.findViewById(id);
            if (toggle == null) {
                break missingId;
            }

            id = R.id.video_info;
            TextView videoInfo = rootView.findViewById(id);
            if (videoInfo == null) {
                break missingId;
            }

            id = R.id.video_view;
            TextureView videoView = rootView.findViewById(id);
            if (videoView == null) {
                break missingId;
            }

            return new MediaPlayerBinding(rootView, controller, endTime, loading, seekBar,
                    startTime, switcher, thumbnail, toggle, videoInfo, videoView);
        }
        // getResourceName gives the ID's package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
