package com.selletra.splitvideo.split;

import com.selletra.splitvideo.activity.BaseActivity;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.widget.SimpleVideoPlayer;

/**
 * One editor page: it gets the chosen media and the shared player, and starts its split on save.
 */
public interface SplitListener {
    void startSplit(BaseActivity activity, MediaEntity media);

    void bindMedia(MediaEntity media, SimpleVideoPlayer player);
}
