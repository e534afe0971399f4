package com.selletra.splitvideo.convert;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.util.AndroidUtilsKt;
import app.util.ColorUtils;

import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.widget.ThumbnailView;
import com.selletra.video.split.R;

/**
 * One row per converted file, showing size, duration when known, a thumbnail and a share button.
 */
public final class ConvertResultAdapter extends d.c.a.c.a.a<MediaEntity, d.c.a.c.a.b_2> {
    /**
     * Thumbnails load at a quarter of the screen width, e.g. 270 px on a 1080 px screen.
     */
    private final int thumbnailSize = AndroidUtilsKt.getScreenWidth() / 4;

    public ConvertResultAdapter() {
        super(R.layout.item_convert_result);
    }

    @Override
    protected void j(d.c.a.c.a.b_2 holder, MediaEntity item) {
        if (item == null) {
            return;
        }
        holder.itemView.setBackground(getItemBackground());
        holder.d(R.id.title, item.getTitle());
        StringBuilder sizeText = new StringBuilder(item.getFormattedSize());
        long duration = item.getDuration();
        // A duration of zero or less shows the size only.
        if (duration > 0L) {
            String format = ExtensionKt.formatDurationHms(duration);
            sizeText.append(" | " + format);
        }
        holder.d(R.id.size, sizeText);
        ThumbnailView thumbnail = (ThumbnailView) holder.a(R.id.thumbnail);
        // Cleared on every bind because row views are recycled.
        thumbnail.setBackground(null);
        thumbnail.setShowPlayIcon(true);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.loadThumbnail(item.getPath(), thumbnailSize);
        holder.a(R.id.share).setOnClickListener(view -> item.shareMedia());
    }

    private Drawable getItemBackground() {
        return ColorUtils.createBackground(Color.WHITE, 0, 0, null, 14, null);
    }
}
