/*
 * Lists the files produced by a conversion. The paths come from the "key_media" extra, or from
 * saved state after recreation, and are saved again in onSaveInstanceState. reloadItems keeps only
 * paths that still exist, turns them into MediaEntity rows, and shows the share-all action only
 * when at least one row remains. Tapping or long-pressing a row opens MediaResultActivity, and a
 * RESULT_OK result reloads the list. The Companion builds the notification PendingIntent that
 * opens this screen on top of MainActivity.
 */
package com.selletra.splitvideo.convert;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.AppState;
import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.selletra.splitvideo.activity.BaseActivity;
import com.selletra.splitvideo.binding.ConvertResultListBinding;
import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.splitvideo.main.MainActivity;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.mydocuments.MediaEntityUtilsKt;
import com.selletra.splitvideo.result.MediaResultActivity;
import com.selletra.splitvideo.widget.BackToolbar;
import com.selletra.splitvideo.widget.SafeLinearLayoutManager;
import com.selletra.splitvideo.widget.SpacingItemDecoration;
import com.selletra.video.split.R;

import kotlin.Lazy;
import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConvertResultListActivity extends BaseActivity
        implements OnItemLongClickListener, OnItemClickListener {
    public static final Companion Companion = new Companion();

    private static final String INTENT_KEY_MEDIA = "key_media";

    /**
     * Starts at 333 and is read with getAndIncrement, so the first request code is 333. Distinct
     * codes stop FLAG_UPDATE_CURRENT from replacing the extras of a pending intent made for an
     * earlier notification.
     */
    private static final AtomicInteger requestCodes = new AtomicInteger(333);

    private String[] outputs;
    private ConvertResultListBinding binding;
    private MenuItem shareAllItem;
    /**
     * Built on first use, which is setupRecyclerView in onCreate. The activity registers itself as
     * both the click and long-click listener.
     */
    private final Lazy<ConvertResultAdapter> adapter = AndroidUtilsKt.lazyNone(() -> {
        ConvertResultAdapter resultAdapter = new ConvertResultAdapter();
        ExtensionKt.setEmptyView(resultAdapter, this);
        resultAdapter.setOnItemClickListener(this);
        resultAdapter.setOnItemLongClickListener(this);
        return resultAdapter;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before reloadItems and before any share-all click, since both read outputs.
        outputs = Companion.extractOutputs(getIntent(), savedInstanceState);

        binding = ConvertResultListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setTitle(R.string.my_documents);
        BackToolbar toolbar = binding.toolbar;
        // Assigned before reloadItems so the first reload can set the action's visibility.
        shareAllItem = addShareAction(toolbar);
        setupRecyclerView(binding.recyclerView);
        reloadItems();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets a recreated activity rebuild the same list, because extractOutputs reads saved
        // state before the intent.
        outState.putStringArray(INTENT_KEY_MEDIA, outputs);
        super.onSaveInstanceState(outState);
    }

    private ConvertResultAdapter getAdapter() {
        return adapter.getValue();
    }

    /**
     * Paths whose file no longer exists are dropped, such as one deleted from the result screen.
     * Three outputs with one deleted give two rows and a visible share-all action. If none exist,
     * the action is hidden and the adapter shows its empty view.
     */
    private void reloadItems() {
        ArrayList<File> files = new ArrayList<>(outputs.length);
        for (String output : outputs) {
            files.add(new File(output));
        }
        ArrayList<File> existingFiles = new ArrayList<>();
        for (File file : files) {
            if (file.exists()) {
                existingFiles.add(file);
            }
        }
        ArrayList<MediaEntity> items = new ArrayList<>(existingFiles.size());
        for (File file : existingFiles) {
            items.add(MediaEntityUtilsKt.toMediaEntity(file));
        }
        if (shareAllItem != null) {
            shareAllItem.setVisible(!items.isEmpty());
        }
        getAdapter().setList(items);
    }

    private MenuItem addShareAction(Toolbar toolbar) {
        // The custom action view handles the click itself, so the item's own selection callback is
        // not used.
        MenuItem menuItem = toolbar.getMenu().add(getString(R.string.share_all));
        int padding = AndroidUtilsKt.dpToPx(8);
        TextView actionView = new TextView(this);
        AndroidUtilsKt.setCompoundDrawablesWithBounds(actionView,
                AndroidUtilsKt.scaleDrawable(StringUtils.getDrawable(R.drawable.ic_share_white_24dp), 0.8f),
                null, null, null);
        actionView.setCompoundDrawablePadding(padding / 2);
        actionView.setText(getString(R.string.share_all));
        actionView.setTextSize(12f);
        actionView.setTextColor(Color.WHITE);
        actionView.setGravity(Gravity.CENTER_VERTICAL);
        actionView.setPadding(padding, padding, padding, padding);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setActionView(actionView);
        // Shares from the full outputs array, not only the listed rows. Any path without a
        // MediaStore uri is skipped.
        actionView.setOnClickListener(view -> {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String output : outputs) {
                Uri uri = MediaEntityUtilsKt.queryMediaStoreUri(output);
                if (uri != null) {
                    uris.add(uri);
                }
            }
            MediaEntityUtilsKt.shareVideos("Convert", uris);
        });
        return menuItem;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        /* 去掉更新动画 */
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when setList rebinds them.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, AndroidUtilsKt.dpToPx(4), 0, 0));
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(getAdapter());
    }

    /**
     * Handled the same way as a click, and returning true consumes the event.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onItemClick(adapter, view, position);
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // getItemOrNull returns null for a position outside the current list, and the click is
        // then ignored.
        MediaEntity item = getAdapter().getItemOrNull(position);
        if (item == null) {
            return;
        }
        MediaResultActivity.Companion.launch(this, item, false, result -> {
            // Only RESULT_OK triggers a reload; any other result leaves the list as it was.
            if (result == RESULT_OK) {
                reloadItems();
            }
            return Unit.INSTANCE;
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A saved array takes precedence over the intent extra. The result is copied, so the
         * activity does not hold the bundle's own array.
         */
        private String[] extractOutputs(Intent intent, Bundle savedInstanceState) {
            String[] stringArray;
            if (savedInstanceState == null
                    || (stringArray = savedInstanceState.getStringArray(INTENT_KEY_MEDIA)) == null) {
                stringArray = intent.getStringArrayExtra(INTENT_KEY_MEDIA);
            }
            return Arrays.copyOf(stringArray, stringArray.length, String[].class);
        }

        /**
         * Called by ConvertNotifier.showOutputs to build the completion notification's tap and
         * full-screen intent.
         */
        public static PendingIntent createPendingIntent(String[] outputs) {
            Context context = AppState.getAppContext();
            Intent convertResultIntent = new Intent(context, ConvertResultListActivity.class);
            convertResultIntent.putExtra(INTENT_KEY_MEDIA, outputs);
            Intent mainIntent = MainActivity.Companion.createIntent(context);
            // getActivities starts MainActivity first and this screen on top, so Back from the
            // list returns to the main screen. FLAG_IMMUTABLE is required for PendingIntents on
            // API 31 and above.
            return PendingIntent.getActivities(
                    context,
                    requestCodes.getAndIncrement(),
                    new Intent[]{mainIntent, convertResultIntent},
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
        }
    }
}
