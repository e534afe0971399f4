package com.selletra.splitvideo.split;

import com.selletra.splitvideo.activity.BaseActivity;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.widget.SimpleVideoPlayer;

/**
 * Callbacks for when the chosen media and its video player become ready.
 */
public interface SplitListener {
    void onMediaReady(BaseActivity activity, MediaEntity media);

    void onPlayerReady(MediaEntity media, SimpleVideoPlayer player);
}
