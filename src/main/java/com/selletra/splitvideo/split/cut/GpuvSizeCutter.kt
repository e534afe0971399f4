/*
 * Splits a media file into consecutive size-limited segments with GpuvSegmentTask, cutting one
 * segment after another inside perform(). Each task reports back through this ProgressListener: a
 * successful completion keeps the segment's path, progress goes to ConvertProgressHub, and a
 * failure or canceled completion runs finishWithState, which reports, deletes every output and
 * sets canceled so the loop stops. cancel() may arrive from another thread, hence the volatile
 * flag and the stored current task. If the loop ends without cancellation, all kept paths are
 * reported as the result.
 */
package com.selletra.splitvideo.split.cut

import android.util.Size
import app.base.AppState
import app.util.logError
import app.util.logInfo
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.selletra.splitvideo.compose.ConvertTask
import com.selletra.splitvideo.compose.GpuvSegmentTask
import com.selletra.splitvideo.convert.ConvertControl
import com.selletra.splitvideo.convert.ConvertProgressHub
import com.selletra.splitvideo.delay.deleteFile
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.MyDocuments

private const val TAG = "SizeCutVideoGpuv"

/**
 * Android GPUV 方案（GPUV 库）执行的视频按大小切割
 */
class GpuvSizeCutter(
    private val operationTitle: String,
    private val mediaEntity: MediaEntity,
    private val segmentSize: Long,
    private val size: Size,
    private val bitrate: Int
) : ConvertControl, ConvertTask.ProgressListener {
    // 临时保存成功切割音视频的文件路径
    private val segmentPaths = mutableListOf<String>()

    // 当前正在切割的任务
    private var currentTask: GpuvSegmentTask? = null
    /**
     * Path of the segment being written; kept on success, deleted on failure or cancellation.
     */
    private var currentOutputPath: String? = null
    private var currentOutputName: String? = null

    // 段索引
    private var segmentIndex = -1

    // 任务是否终止
    @Volatile
    private var canceled = false

    /**
     * Highest progress seen so far; it is never reset, so the value sent to the hub never goes
     * down.
     */
    private var maxProgress = 0f

    /**
     * In debuggable builds the exception is rethrown right after logging, so the cleanup below
     * runs only in other builds.
     */
    override fun onFailed(exception: Exception) {
        if (AppState.isDebuggable()) {
            logError(TAG, "onFailed:" + exception.message)
            throw exception
        }
        finishWithState(isCanceled = false)
    }

    /**
     * A canceled completion triggers full cleanup; a normal one only keeps the finished segment's
     * path.
     */
    override fun onCompleted(isCanceled: Boolean) {
        logInfo(TAG, "onCompleted isCanceled:${isCanceled}")
        if (isCanceled) {
            finishWithState(isCanceled = true)
        } else {
            currentOutputPath?.let { segmentPaths.add(it) }
        }
    }

    /**
     * Progress is scaled to at most 99, e.g. 0.5 becomes 49.5, leaving 100 for notifySuccess.
     */
    override fun onProgress(progress: Float) {
        if (progress > maxProgress) {
            maxProgress = progress
        }

        ConvertProgressHub.notifyProgress(
            title = operationTitle, outPath = currentOutputName ?: "", progress = maxProgress * 99
        )
    }

    /**
     * The running task is stopped first, then the flag makes perform() break before starting
     * another segment.
     */
    override fun cancel() {
        // 如果正在切割，取消切割
        currentTask?.cancel()
        canceled = true
    }

    override fun perform() {
        // Milliseconds to microseconds: 90,000 ms becomes 90,000,000 µs.
        val duration = mediaEntity.duration * 1000 // 单位转为微妙
        val originName = mediaEntity.title

        logInfo(TAG, "总是长:${duration} 总大小:${mediaEntity.size} 单个大小:${segmentSize}")
        // 执行切割步骤
        var startUs = 0L
        // Each task decides where its segment ends, so the number of segments follows from
        // nextStartUs, not from a precomputed count.
        while (startUs < duration) {
            if (canceled) {
                break
            }
            // 段编号，从1开始
            segmentIndex++
            val outPath =
                MyDocuments.MyDocumentsHelper.createOutputFile("${originName}_${segmentIndex + 1}")
            // segmentIndex starts at -1, so the first file gets the suffix _1, then _2 and so on.
            currentOutputName = outPath.nameWithoutExtension
            currentOutputPath = outPath.absolutePath

            // 创建一个切割任务
            val task = GpuvSegmentTask(
                segment = mediaEntity,
                output = currentOutputPath!!,
                startUs = startUs,
                segmentSize = segmentSize,
                bitrate = bitrate,
                outSize = size
            )
            // Kept before the cut starts, so cancel() reaches the running cut.
            currentTask = task
            // 执行切割
            task.cut(this)

            // The next segment begins where the task stopped cutting this one.
            startUs = task.nextStartUs
        }

        // A failure also sets canceled through deleteTempFiles, so failed runs never report
        // success here.
        if (!canceled) {
            notifySuccess()
        }
    }

    /**
     * Sends the result to the hub, removes all outputs and logs GpuvCut_Cancel or GpuvCut_Failure.
     */
    private fun finishWithState(isCanceled: Boolean) {
        ConvertProgressHub.convertAsync(isCanceled)
        deleteTempFiles()
        FirebaseHelper.logEvent("GpuvCut_${if (isCanceled) "Cancel" else "Failure"}")
    }

    /**
     * 删除临时文件
     */
    private fun deleteTempFiles() {
        // Setting the flag here is what stops perform()'s loop after a failure.
        canceled = true
        currentOutputPath?.let { deleteFile(it) }
        segmentPaths.forEach { path -> deleteFile(path) }
    }

    private fun notifySuccess() {
        ConvertProgressHub.notifyProgress(
            title = operationTitle,
            outPath = currentOutputName ?: "",
            progress = 100f
        )
        // Every kept segment path is passed on in cutting order.
        ConvertProgressHub.convertAsync(isCanceled = false, outPaths = *segmentPaths.toTypedArray())

        FirebaseHelper.logEvent("GpuvCut_Success")
    }
}
