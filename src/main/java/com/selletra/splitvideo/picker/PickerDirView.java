/*
 * RecyclerView listing video folders, each item a Triple of folder title, preformatted size text
 * and the folder's media list. setData configures the view (fixed size, no change animations,
 * zero-spacing decoration, vertical layout manager), builds a PickerDirAdapter with an empty view,
 * and forwards item clicks to the caller as a Pair of title and media list. The adapter shows
 * title, item count, size text and a thumbnail of the first media item, sized to a quarter of the
 * list width, computed on the first bind.
 */
package com.selletra.splitvideo.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.widget.SafeLinearLayoutManager;
import com.selletra.splitvideo.widget.SpacingItemDecoration;
import com.selletra.splitvideo.widget.ThumbnailView;
import com.selletra.video.split.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class PickerDirView extends RecyclerView {

    public PickerDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The clicked position is resolved through the adapter; a null item is ignored, and the size
     * text is dropped from what the callback receives.
     */
    private static void onDirItemClick(PickerDirAdapter adapter,
            Function1<? super Pair<String, ? extends List<MediaEntity>>, Unit> onItemClick,
            BaseQuickAdapter baseAdapter, View view, int position) {
        Triple<String, String, List<MediaEntity>> item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        onItemClick.invoke(TuplesKt.to(item.getFirst(), item.getThird()));
    }

    public final void setData(
            FragmentActivity host,
            List<? extends Triple<String, String, ? extends List<MediaEntity>>> dataList,
            Function1<? super Pair<String, ? extends List<MediaEntity>>, Unit> onItemClick) {

        // Each call adds a further SpacingItemDecoration and replaces the adapter, so this is
        // meant to run once per view.
        setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        SimpleItemAnimator simpleItemAnimator =
                itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
        if (simpleItemAnimator != null) {
            // Turning off change animations stops rebound items from cross-fading.
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }

        addItemDecoration(new SpacingItemDecoration(0, 0, 0, 0));

        setLayoutManager(new SafeLinearLayoutManager(host, RecyclerView.VERTICAL, false));

        PickerDirAdapter adapter = new PickerDirAdapter();
        ExtensionKt.setEmptyView(adapter, host);
        adapter.setOnItemClickListener((baseAdapter, view, position) ->
                onDirItemClick(adapter, onItemClick, baseAdapter, view, position));
        // The raw cast fits the wildcard list to the adapter's element type; the caller's list is
        // handed straight to the adapter.
        adapter.setNewInstance((List) dataList);
        setAdapter(adapter);
    }

    public static final class PickerDirAdapter
            extends BaseQuickAdapter<Triple<String, String, List<MediaEntity>>, BaseViewHolder> {

        private final Lazy<Integer> thumbnailSize;

        public PickerDirAdapter() {
            super(R.layout.item_picker_dir);
            // Width is read on the first getThumbnailSize call, when the recycler is attached and
            // measured; 1080 px gives 270, and the value stays fixed afterwards.
            thumbnailSize = LazyKt.lazy(() -> getRecyclerView().getWidth() / 4);
        }

        private Drawable createItemBackground() {
            return AndroidUtilsKt.createRoundedDrawable(Color.WHITE, 4f);
        }

        private int getThumbnailSize() {
            return thumbnailSize.getValue();
        }

        @Override
        protected void convert(BaseViewHolder holder, Triple<String, String, List<MediaEntity>> item) {
            if (null == item) {
                return;
            }
            String title = item.getFirst();
            // The second element is already formatted text, shown as is.
            String size = item.getSecond();
            List<MediaEntity> mediaList = item.getThird();
            holder.itemView.setBackground(createItemBackground());
            holder.setText(R.id.title, title);
            holder.setText(R.id.count, String.valueOf(mediaList.size()));
            holder.setText(R.id.size, size);

            ThumbnailView thumbnailView = holder.getView(R.id.thumbnail);
            // Precondition: each folder's media list is non-empty, since get(0) throws on an empty
            // list.
            thumbnailView.loadThumbnail(mediaList.get(0).getPath(), getThumbnailSize());
        }
    }
}
