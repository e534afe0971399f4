/*
 * Binds each MediaEntity to an item_convert_result row. The row shows the title, a size line with
 * the duration appended when known, a thumbnail sized to a quarter of the screen width with a play
 * icon, and a share button that shares that item.
 */
package com.selletra.splitvideo.convert;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.util.AndroidUtilsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.widget.ThumbnailView;
import com.selletra.video.split.R;

public final class ConvertResultAdapter extends BaseQuickAdapter<MediaEntity, BaseViewHolder> {
    /**
     * Computed once per adapter. A 1080-pixel-wide screen gives 270.
     */
    private final int thumbnailSize = AndroidUtilsKt.getScreenWidth() / 4;

    public ConvertResultAdapter() {
        super(R.layout.item_convert_result);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaEntity item) {
        // A null item returns before any view is touched.
        if (item == null) {
            return;
        }
        holder.itemView.setBackground(getItemBackground());
        holder.setText(R.id.title, item.getTitle());
        StringBuilder sizeText = new StringBuilder(item.getFormattedSize());
        long duration = item.getDuration();
        // A duration of zero or less shows the size alone. Otherwise the size is followed by " | "
        // and the formatted duration.
        if (duration > 0L) {
            String format = ExtensionKt.formatDurationHms(duration);
            sizeText.append(" | " + format);
        }
        holder.setText(R.id.size, sizeText);
        ThumbnailView thumbnail = holder.getView(R.id.thumbnail);
        // Background, play icon and scale type are reset on every bind because row views are
        // recycled between items.
        thumbnail.setBackground(null);
        thumbnail.setShowPlayIcon(true);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.loadThumbnail(item.getPath(), thumbnailSize);
        // The listener is replaced on each bind, so it always shares the item currently shown in
        // this row.
        holder.getView(R.id.share).setOnClickListener(view -> item.shareMedia());
    }

    private Drawable getItemBackground() {
        return AndroidUtilsKt.createRoundedDrawable(Color.WHITE, 4f);
    }
}
