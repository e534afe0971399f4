/*
 * Hosts the cutting controls in a scroll view: a radio group picks trim, two-clip split or
 * cut-center mode, and startSplit turns the active view's time ranges in milliseconds into a
 * conversion task. bindMedia has to run before startSplit, because it hands the media and player
 * to both views and selects the default mode. onModeChanged only swaps which group is visible and
 * sets the cutter's trim flag. startSplit reads the checked mode, opens SplitOptionsDialog, and in
 * its callback builds either a merge task or a per-range cut task for ConvertService.
 */
package com.selletra.splitvideo.split

import android.content.Context
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Group
import app.util.StringUtils
import app.util.logDebug
import app.util.showToast
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.selletra.splitvideo.binding.CutterLayoutBinding
import com.selletra.splitvideo.convert.ConvertService
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.MyDocuments
import com.selletra.splitvideo.widget.IndicatorRadioGroup
import com.selletra.splitvideo.widget.SimpleVideoPlayer
import com.selletra.video.split.R

class CutterLayout(context: Context, set: AttributeSet? = null) : ScrollView(context, set), SplitListener {

    private val viewBinding: CutterLayoutBinding =
        CutterLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val radioGroup: IndicatorRadioGroup = viewBinding.radioGroup
    private val splitView: SplitView = viewBinding.splitView

    private val cutterGroup: Group = viewBinding.cutterGroup
    private val splitGroup: Group = viewBinding.splitGroup
    private val cutter: CutterView = viewBinding.cutter

    override fun startSplit(host: BaseActivity, mediaEntity: MediaEntity) {
        // The mode is read once here, so the dialog callback uses the mode from when splitting
        // started, even if the radio selection changes while the dialog is open.
        val checked = radioGroup.checkedRadioButtonId
        val ranges = when (checked) {
            R.id.trim -> cutter.getSelectedRanges()
            R.id.two_clips -> splitView.getRanges()
            R.id.cut_center -> cutter.getOutsideRanges()
            else -> null
        }
        // Ranges are null when no known mode is checked or when the active view returns no ranges;
        // both cases show the too-short message and start nothing.
        if (ranges == null) {
            showToast(StringUtils.getString(R.string.video_too_short))
            return
        }
        logDebug("CutterLayout", "ranges:${ranges.contentToString()}")
        // The dialog gets the total kept length: ranges 1000..4000 and 6000..9000 give 3000 + 3000
        // = 6000 ms.
        val duration = ranges.sumOf { it.upper - it.lower }
        SplitOptionsDialog(host, mediaEntity, 1, durationMs = duration) { title, size, bitrate, originCut ->
            val task = if (checked == R.id.cut_center && ranges.size > 1) {
                FirebaseHelper.logEvent("Perform_Cut_Center")
                val file = MyDocuments.INSTANCE.createVideoFile(title)
                MergeOperation(
                    StringUtils.getString(R.string.cut_center),
                    mediaEntity,
                    ranges,
                    file.absolutePath,
                    size,
                    bitrate
                )
            } else {
                val operationTitle = StringUtils.getString(R.string.cutter)
                // Each range gets its own output file, and the task receives those file/range
                // pairs.
                val files = MyDocuments.INSTANCE.createVideoFiles(title, ranges)
                FirebaseHelper.logEvent("Perform_Cut_${if (ranges.size == 1) "Trim" else "Split"}")
                // originCut picks OriginCutTask, which cuts from the source file, over the
                // re-encoding VideoCutTask. Both run in mode 0, which means range-by-range
                // cutting.
                if (originCut) {
                    OriginCutTask(operationTitle, mediaEntity, files, size, bitrate, 0)
                } else {
                    VideoCutTask(operationTitle, mediaEntity, files, size, bitrate, 0)
                }
            }
            ConvertService.startConvert(task)
        }.showDialog(true)
    }

    private var initialized = false

    override fun bindMedia(mediaEntity: MediaEntity, player: SimpleVideoPlayer) {
        // Later calls are ignored, so the media bound first stays in place for the life of this
        // view.
        if (initialized) return
        initialized = true
        viewBinding.thumbnails.loadThumbnails(mediaEntity)
        cutter.setMedia(mediaEntity, player)
        splitView.setMedia(mediaEntity, player)
        // The listener is attached before check(), so selecting trim runs onModeChanged and sets
        // the initial visibility.
        radioGroup.setOnCheckedChangeListener(this::onModeChanged)
        radioGroup.check(R.id.trim)
    }


    private fun onModeChanged(group: RadioGroup, @IdRes id: Int) {
        // The transition has to begin before the visibility changes, so that the group swap
        // animates over 100 ms.
        TransitionManager.beginDelayedTransition(radioGroup.parent as ViewGroup, AutoTransition().setDuration(100))
        when (id) {
            R.id.trim -> {
                splitView.setChecked(false)
                cutterGroup.visibility = View.VISIBLE
                splitGroup.visibility = View.GONE
                // Trim and cut center share the same cutter view and differ only in this flag.
                cutter.trim = true
            }

            R.id.two_clips -> {
                splitView.setChecked(true)
                cutterGroup.visibility = View.GONE
                splitGroup.visibility = View.VISIBLE
            }

            R.id.cut_center -> {
                splitView.setChecked(false)
                cutterGroup.visibility = View.VISIBLE
                splitGroup.visibility = View.GONE
                cutter.trim = false
            }
        }
    }
}
