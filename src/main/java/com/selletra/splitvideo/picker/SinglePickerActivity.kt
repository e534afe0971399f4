/*
 * Lets the user pick one video from a four-column grid, which can be narrowed to one folder, and
 * opens SplitActivity with it. Videos load off the main thread once storage permission is granted.
 * showVideos then fills the grid and builds the folder list, and a tap in that list swaps the
 * grid's contents.
 */
package com.selletra.splitvideo.picker

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.util.ActivityResultKt.requestExternalStoragePermission
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.ads.NativeAds
import com.selletra.splitvideo.binding.SinglePickerBinding
import com.selletra.splitvideo.delay.formatFileSize
import com.selletra.splitvideo.delay.runDelayedDialogTask
import com.selletra.splitvideo.delay.setEmptyView
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.VideoLoader
import com.selletra.splitvideo.split.SplitActivity
import com.selletra.video.split.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Picks one video, by folder, and opens the editor on it at the page the caller asked for. */
class SinglePickerActivity : BaseActivity() {

    private lateinit var binding: SinglePickerBinding
    private val adapter = SinglePickerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SinglePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerView.adapter = adapter
        // A tap opens the editor right away, while a long press only previews.
        adapter.setOnItemClickListener { _, _, position -> openEditor(adapter.getItem(position)) }
        adapter.setOnItemLongClickListener { _, _, position ->
            VideoPreviewDialog.show(this, adapter.getItem(position))
            // Returning true reports the long press as handled.
            true
        }
        // The picker label toggles between the folder list and the grid.
        binding.picker.setOnClickListener { showDirs(!binding.dirRecyclerView.isVisible) }
        NativeAds.INSTANCE.showAd(binding.adContainer)

        requestExternalStoragePermission(this) {
            runDelayedDialogTask {
                // A null result from the loader counts as no videos, which leaves the empty view
                // showing.
                val videos = withContext(Dispatchers.IO) { VideoLoader.INSTANCE.loadVideos() } ?: arrayListOf()
                showVideos(videos)
            }
        }
    }

    private fun showVideos(videos: List<MediaEntity>) {
        adapter.setEmptyView(this)
        adapter.setList(videos)
        binding.picker.setText(R.string.all_videos)
        // Videos without a folder name are grouped under an empty name. Each folder carries the
        // summed byte sizes of its files, formatted, and its own list.
        val dirs = videos.groupBy { it.dirName.orEmpty() }.map { (dir, list) -> Triple(dir, formatFileSize(list.sumOf { it.size }), list) }
        // Choosing a folder replaces the grid's list with only that folder's videos and shows its
        // name on the picker.
        binding.dirRecyclerView.setData(this, dirs) { (dir, list) ->
            adapter.setList(list)
            binding.picker.text = dir
            showDirs(false)
        }
    }

    private fun showDirs(show: Boolean) {
        binding.dirRecyclerView.isVisible = show
        // showDirs always shows exactly one of the folder list and the grid.
        binding.recyclerView.isVisible = !show
    }

    private fun openEditor(entity: MediaEntity) {
        // The chosen video goes along with the page the picker was opened for, or the split page
        // by default.
        startActivity(
            Intent(this, SplitActivity::class.java)
                .putExtra(KEY_SELECTED, entity)
                .putExtra(KEY_TARGET, getTarget(intent))
        )
    }

    companion object {
        private const val KEY_SELECTED = "key_selected"
        private const val KEY_TARGET = "key_target"

        /** Opens the picker; [targetId] is the editor page (R.id.splitter or R.id.cutter) a chosen video opens at. */
        @JvmStatic
        fun start(host: FragmentActivity, targetId: Int) {
            // getTarget reads this extra back when a video is chosen.
            host.startActivity(Intent(host, SinglePickerActivity::class.java).putExtra(KEY_TARGET, targetId))
        }

        @JvmStatic
        fun getSelected(intent: Intent): MediaEntity? = intent.getParcelableExtra(KEY_SELECTED)

        /** The editor page asked for; the split page when none was given. */
        @JvmStatic
        fun getTarget(intent: Intent): Int = intent.getIntExtra(KEY_TARGET, R.id.splitter)
    }
}
