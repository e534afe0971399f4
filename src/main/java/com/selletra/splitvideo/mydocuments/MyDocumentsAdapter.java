/*
 * Binds each MediaEntity to an item_my_documents row: title, formatted size, duration when it is
 * positive, and a thumbnail with a play icon cropped to fill its view.
 */
package com.selletra.splitvideo.mydocuments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.splitvideo.widget.ThumbnailView;
import com.selletra.video.split.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class MyDocumentsAdapter extends BaseQuickAdapter<MediaEntity, BaseViewHolder> {

    /**
     * Computed once per adapter from the screen width, not the list width; a 1080 px screen gives
     * 270.
     */
    private final int thumbnailSize = AndroidUtilsKt.getScreenWidth() / 4;

    public MyDocumentsAdapter() {
        super(R.layout.item_my_documents);
    }

    private Drawable createItemBackground() {
        return AndroidUtilsKt.createRoundedDrawable(Color.WHITE, 4f);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaEntity item) {
        if (null == item) {
            return;
        }
        // Each bind builds a new white rounded background drawable rather than sharing one.
        holder.itemView.setBackground(createItemBackground());

        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.size, item.getFormattedSize());
        long duration = item.getDuration();
        // The duration text is set only for positive values; zero or negative skips the call.
        if (duration > 0L) {
            holder.setText(R.id.duration, ExtensionKt.formatDurationHms(duration));
        }
        ThumbnailView thumbnailView = holder.getView(R.id.thumbnail);
        thumbnailView.setBackground(null);
        thumbnailView.setShowPlayIcon(true);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailView.loadThumbnail(item.getPath(), thumbnailSize);
    }
}
