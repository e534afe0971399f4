/*
 * Binds each MediaEntity to a square tile showing its thumbnail without a play icon, the duration
 * rounded to whole seconds, and the size over a translucent dark label. The tile side and the
 * thumbnail size are both a quarter of the RecyclerView width, read lazily once, so they always
 * match.
 */
package com.selletra.splitvideo.picker;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.mydocuments.MediaEntityUtilsKt;
import com.selletra.splitvideo.widget.ThumbnailView;
import com.selletra.video.split.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.Objects;

public final class SinglePickerAdapter extends BaseQuickAdapter<MediaEntity, BaseViewHolder> {
    private final Lazy<Integer> thumbnailSize;
    /**
     * One drawable is shared by every size label, since it is set as the background of each bound
     * row.
     */
    private final GradientDrawable sizeLabelBackground;

    public SinglePickerAdapter() {
        super(R.layout.item_single_picker);
        thumbnailSize = LazyKt.lazy(() -> getRecyclerView().getWidth() / 4);
        // ARGB 0x99000000 is black with alpha 153 of 255, about 60 percent opaque.
        sizeLabelBackground = AndroidUtilsKt.createRoundedDrawable(0x99000000, 4.0F);
    }

    private int getThumbnailSize() {
        return thumbnailSize.getValue();
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaEntity item) {
        if (null == item) {
            return;
        }
        // The duration is rounded to whole seconds before it is formatted.
        holder.setText(R.id.duration, ExtensionKt.formatDurationHms(MediaEntityUtilsKt.roundToSecond(item.getDuration())));
        TextView sizeView = holder.getView(R.id.size);
        sizeView.setText(item.getFormattedSize());
        sizeView.setBackground(sizeLabelBackground);
        ThumbnailView thumbnailView = holder.getView(R.id.thumbnail);
        thumbnailView.setShowPlayIcon(false);
        thumbnailView.loadThumbnail(item.getPath(), getThumbnailSize());
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Item views are square thumbnails sized to a quarter of the list width
        if (!Objects.equals(view, getEmptyLayout()) && view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = getThumbnailSize();
                layoutParams.height = getThumbnailSize();
            }
        }
        return super.createBaseViewHolder(view);
    }
}
