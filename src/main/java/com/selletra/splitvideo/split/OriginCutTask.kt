/*
 * Cuts a source video into output files by running one SegmentCutter2 per segment and reporting
 * progress and results through ConvertProgressHub. perform calls splitByRanges for every mode
 * except 2; mode 2 uses splitSequentially, which repeats the first range's length across the whole
 * video. Before each cutter starts, the current index, path, name and cutter are updated, so the
 * listener callbacks can attribute progress and completion to that segment. The canceled flag is
 * shared by cancel, failure, cleanup and the fallback to a re-encoding VideoCutTask. It stops the
 * loops and keeps perform from reporting success.
 */
package com.selletra.splitvideo.split

import android.media.MediaExtractor
import android.os.SystemClock
import android.util.Range
import android.util.Size
import app.base.AppState
import app.util.logDebug
import app.util.logError
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.selletra.splitvideo.compose.ConvertTask
import com.selletra.splitvideo.compose.GpuUnsupportedException
import com.selletra.splitvideo.compose.SegmentCutter2
import com.selletra.splitvideo.convert.ConvertControl
import com.selletra.splitvideo.convert.ConvertProgressHub
import com.selletra.splitvideo.convert.ConvertService
import com.selletra.splitvideo.delay.deleteFile
import com.selletra.splitvideo.delay.findTrack
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.MyDocuments
import java.io.File
import kotlin.math.abs

/**
 * 从原始文件切出片段的方案。
 */
class OriginCutTask(
    private val operationTitle: String,
    private val mediaEntity: MediaEntity,
    private val outputs: List<Pair<File, Range<Long>>>,
    private val size: Size?,
    private val bitrate: Int,
    private val mode: Int
) : ConvertControl, ConvertTask.ProgressListener {

    private var currentOutputPath: String? = null
    private var currentOutputName: String? = null
    private var currentSegmentCutter: SegmentCutter2? = null
    /**
     * Volatile, so a cancel issued on another thread is seen by the cutting loops.
     */
    @Volatile
    private var canceled = false
    private var maxProgress = 0f
    private val outputFiles = ArrayList<String>()
    /**
     * Starts at -1 because splitSequentially increments it before naming each file, which gives
     * suffixes _1, _2 and so on.
     */
    private var currentIndex = -1


    /**
     * Returns true when keyframes drift from the planned cut points. It seeks in steps of the
     * segment length: with 10 s steps, a sync sample at 9.6 s (0.4 s off) continues from 19.6 s,
     * while one at 8.5 s (1.5 s off) returns true. It also returns true when findTrack finds
     * nothing, and false on any extractor error or when the walk reaches the end.
     */
    private fun checkIfShouldGpu(duration: Long): Boolean {
        val st = SystemClock.uptimeMillis()
        var trackIndex = -1
        val videoDuration = mediaEntity.duration * 1000
        val videoExtractor = MediaExtractor()
        try {
            try {
                videoExtractor.setDataSource(AppState.appContext, mediaEntity.uri, null)
                val r = videoExtractor.findTrack(true) ?: return true
                videoExtractor.selectTrack(r.first)
                trackIndex = r.first
            } catch (e: Exception) {
                return false
            }
            var targetUs = duration
            while (true) {
                try {
                    videoExtractor.seekTo(targetUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    val time = videoExtractor.sampleTime
                    val diff = abs(time - targetUs)
                    if (diff > 1000 * 1000) {
                        return true
                    }
                    targetUs = time + duration
                } catch (e: Exception) {
                    return false
                }
                if (targetUs >= videoDuration) break
            }
            return false
        } finally {
            // Only a selected track is unselected. release runs on every return path, including
            // the early ones.
            if (trackIndex >= 0) {
                videoExtractor.unselectTrack(trackIndex)
            }
            videoExtractor.release()
            logDebug("CutVideoOrigin", "执行checkIfShouldGpuv()方法耗时：${SystemClock.uptimeMillis() - st}ms")
        }
    }


    private fun deleteFiles() {
        // Setting canceled also stops the split loops and makes perform skip the success report.
        canceled = true
        // The in-progress file enters outputFiles only on a successful onCompleted, so it is
        // deleted separately.
        currentOutputPath?.let { it.deleteFile() }
        outputFiles.forEach { it.deleteFile() }
    }

    /**
     * 按顺序切割文件，从头到尾按第一段的时长分段
     */
    private fun splitSequentially() {
        val duration = mediaEntity.duration * 1000
        val title = mediaEntity.title
        var startTime = 0L
        // Range bounds are in milliseconds and are scaled to microseconds. outputs must be
        // non-empty.
        val segmentDuration = (outputs[0].second.upper - outputs[0].second.lower) * 1000
        // Sequential mode names its own files, so the pre-created outputs are removed.
        outputs.forEach { it.first.delete() }
        val gpuCut = checkIfShouldGpu(segmentDuration)
        if (gpuCut) {
            logDebug("CutVideoOrigin", "Duration模式下，预期起始时间和真实起始时间相差超过1000ms")
            // switchToTranscode sets canceled, so perform returns without reporting success.
            switchToTranscode()
            return
        }
        while (startTime < duration) {
            if (canceled) {
                return
            }
            currentIndex++
            val f = MyDocuments.INSTANCE.createVideoFile(title + "_" + (currentIndex + 1))
            currentOutputName = f.nameWithoutExtension
            val outPath = f.absolutePath
            currentOutputPath = outPath

            val curDuration = segmentDuration
            val curSC = SegmentCutter2(mediaEntity, outPath, startTime, curDuration, mode)
            currentSegmentCutter = curSC
            curSC.start(this)

            val designEndTime = curSC.cutEndTime()
            // The next segment starts where this cutter reports its end, not at a multiple of
            // segmentDuration.
            startTime = designEndTime
        }

    }

    /**
     * Reports the outcome to the hub, removes every file written so far and logs a cancel or
     * failure event.
     */
    private fun finishWithState(isCanceled: Boolean) {
        ConvertProgressHub.convertAsync(isCanceled)
        deleteFiles()
        FirebaseHelper.logEvent("OriginCut_${if (isCanceled) "Cancel" else "Failure"}")
    }

    private fun splitByRanges() {
        var startTime = 0L
        outputs.forEachIndexed { i, it ->
            if (canceled) {
                // This only skips the current item, so after a cancel every remaining range is
                // passed over.
                return@forEachIndexed
            }
            val f = it.first
            currentIndex = i
            currentOutputName = f.nameWithoutExtension
            val outPath = f.absolutePath
            currentOutputPath = outPath

            // Only the first range's start is used. Each later range starts at the previous
            // cutter's end, and its own bounds set only its length.
            var curDuration = (it.second.upper - it.second.lower) * 1000

            if (i == 0) {
                // 第一段从所选区间的起点开始切
                startTime = it.second.lower * 1000
            }

            // 非默认模式下，最后一段的时长取原始文件的总时长
            if (i >= outputs.lastIndex && mode != 0) {
                // The whole video length is always at least what remains after startTime.
                curDuration = mediaEntity.duration * 1000
            }
            val curSC = SegmentCutter2(mediaEntity, outPath, startTime, curDuration, mode)
            currentSegmentCutter = curSC
            curSC.start(this)

            val designEndTime = curSC.cutEndTime()
            startTime = designEndTime
        }
    }

    private fun switchToTranscode() {
        deleteFiles()
        logDebug("CutVideoOrigin", "在original方案中改用编解码方案处理")
        // deleteFiles has already set canceled, so this task stops while a new task re-encodes the
        // same outputs in the same mode.
        ConvertService.startConvert(VideoCutTask(operationTitle, mediaEntity, outputs, size, bitrate, mode))
    }


    override fun onFailed(exception: Exception) {
        if (AppState.isDebuggable) {
            exception.printStackTrace()
            logError("CutVideoOrigin", "onFailed:${exception.message}")
        }
        // A GPU failure falls back to re-encoding. Any other failure is reported as a failure.
        if (exception is GpuUnsupportedException) {
            switchToTranscode()
        } else {
            finishWithState(false)
        }
    }

    override fun onCompleted(isCanceled: Boolean) {
        logDebug("CutVideoOrigin", "onCompleted isCanceled:$isCanceled")
        if (isCanceled) {
            finishWithState(true)
        } else {
            // Records the finished segment; a missing path is ignored.
            val outPath = currentOutputPath ?: return
            outputFiles += outPath
        }
    }

    override fun onProgress(progress: Float) {
        // The highest value is kept across segments, so the displayed progress never moves
        // backward. For example, 0.5 shows as 49.5.
        if (progress > maxProgress) maxProgress = progress
        // 切割过程中最多显示 99%，全部完成后再设为 100%
        ConvertProgressHub.notifyProgress(operationTitle, currentOutputName ?: "", maxProgress * 99)
    }

    override fun cancel() {
        // The running cutter is stopped first, and the flag then keeps the loops from starting
        // another one.
        currentSegmentCutter?.cancel()
        canceled = true
    }


    override fun perform() {
        if (mode != 2) {
            splitByRanges()
        } else {
            splitSequentially()
        }
        // Cancel, failure or fallback all set canceled, so success is reported only when every
        // segment ran without one.
        if (canceled) return
        ConvertProgressHub.notifyProgress(operationTitle, currentOutputName ?: "", 100f)
        ConvertProgressHub.convertAsync(false, *outputFiles.toTypedArray())
        FirebaseHelper.logEvent("OriginCut_Success")
    }
}
