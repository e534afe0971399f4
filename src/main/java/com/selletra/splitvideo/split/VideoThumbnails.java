/*
 * Fills a horizontal strip with frames spread evenly over a media item's duration, one
 * centre-cropped ImageView per slot, each loaded by Glide from the frame at the start of its
 * interval with memory and disk caching turned off. Slot count and size come from the screen
 * width, so the strip spans the full screen.
 */
package com.selletra.splitvideo.split;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.video.split.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;

final public class VideoThumbnails extends LinearLayout {
    private static final int thumbWidth = AndroidUtilsKt.dpToPx(60);
    /**
     * Slot count is the screen width divided by 60 dp, rounded down, and the slot size is the
     * screen width divided by that count, so the slots fill the screen exactly: 1080 px with 60 dp
     * at 165 px gives 6 slots of 180 px.
     */
    private static final int thumbCount = AndroidUtilsKt.getScreenWidth() / thumbWidth;
    private static final int thumbSize = AndroidUtilsKt.getScreenWidth() / thumbCount;
    private static final int thumbHeight = thumbWidth;
    public static final Companion COMPANION = new Companion();

    public VideoThumbnails(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_video_thumbnails);
    }

    public final void loadThumbnails(MediaEntity media) {
        LayoutParams layoutParams = new LayoutParams(thumbSize, thumbHeight);
        // Each slot gets an equal share of the duration: 60000 ms over 6 slots gives frames at 0,
        // 10000, and so on up to 50000 ms.
        long interval = media.getDuration() / thumbCount;
        for (int i = 0; i < thumbCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, layoutParams);

            // frame time in microseconds
            RequestOptions options = RequestOptions
                    .frameOf(i * interval * 1000)
                    .set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(getContext())
                    .load(media.getUri())
                    .apply(options)
                    .into(imageView);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
