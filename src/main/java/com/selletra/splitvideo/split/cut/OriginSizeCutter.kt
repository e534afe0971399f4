/*
 * Splits a media file into consecutive size-limited segments with SegmentCutter, cutting one after
 * another in perform(), where cut() returns the start of the next segment. Progress, completion
 * and failure come back through this ProgressListener: a success keeps the segment's path, while a
 * failure or canceled completion reports, deletes all outputs and stops the loop. When the cutter
 * throws GpuUnsupportedException, this cutter deletes its own outputs and hands a GpuvSizeCutter
 * with the same parameters to ConvertService. size and bitrate are used only for that fallback.
 */
package com.selletra.splitvideo.split.cut

import android.util.Size
import app.base.AppState
import app.util.logError
import app.util.logInfo
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.selletra.splitvideo.compose.ConvertTask
import com.selletra.splitvideo.compose.GpuUnsupportedException
import com.selletra.splitvideo.compose.SegmentCutter
import com.selletra.splitvideo.convert.ConvertControl
import com.selletra.splitvideo.convert.ConvertProgressHub
import com.selletra.splitvideo.convert.ConvertService
import com.selletra.splitvideo.delay.deleteFile
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.MyDocuments

private const val TAG = "SizeOriginComposer"

/**
 * Android 官方方案，执行视频按大小切割
 */
class OriginSizeCutter(
    private val operationTitle: String,
    private val mediaEntity: MediaEntity,
    private val segmentSize: Long,
    private val size: Size,
    private val bitrate: Int
) : ConvertControl, ConvertTask.ProgressListener {
    // 临时保存成功切割音视频的文件路径
    private val segmentPaths = mutableListOf<String>()

    // 当前正在切割的任务
    private var currentTask: SegmentCutter? = null
    /**
     * Path of the segment being written; kept on success, deleted on failure or fallback.
     */
    private var currentOutputPath: String? = null
    private var currentOutputName: String? = null

    // 段索引
    private var segmentIndex = -1

    // 任务是否终止
    @Volatile
    private var canceled = false

    /**
     * Highest progress seen so far, never reset, so reported progress never drops.
     */
    private var maxProgress = 0f

    /**
     * Logging only in debuggable builds; unlike the GPUV cutter nothing is rethrown, so the
     * handling below always runs.
     */
    override fun onFailed(exception: Exception) {
        if (AppState.isDebuggable()) {
            exception.printStackTrace()
            logError(TAG, "onFailed:" + exception.message)
        }
        // An unsupported-GPU failure is not reported as a failure; the work moves to the GPUV
        // cutter instead.
        if (exception is GpuUnsupportedException) {
            fallbackToGpuvCut()
        } else {
            finishWithState(isCanceled = false)
        }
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

    override fun onProgress(progress: Float) {
        if (progress > maxProgress) {
            maxProgress = progress
        }

        // Scaled to at most 99, e.g. 0.5 becomes 49.5, leaving 100 for notifySuccess.
        ConvertProgressHub.notifyProgress(operationTitle, currentOutputName ?: "", maxProgress * 99)
    }

    /**
     * Stops the running cut first, then makes perform() break before the next segment.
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
        // The segment count follows from where each cut ends, not from a precomputed number.
        while (startUs < duration) {
            if (canceled) {
                break
            }
            // 段编号，从1开始
            segmentIndex++
            val outPath =
                MyDocuments.MyDocumentsHelper.createOutputFile("${originName}_${segmentIndex + 1}")
            // segmentIndex starts at -1, so the first file gets the suffix _1.
            currentOutputName = outPath.nameWithoutExtension
            currentOutputPath = outPath.absolutePath

            // 创建一个切割任务
            val task = SegmentCutter(
                segment = mediaEntity,
                output = currentOutputPath!!,
                startUs = startUs,
                segmentSize = segmentSize
            )
            // Attached before cut() so progress, completion and failure of this segment reach this
            // object.
            task.setProgressListener(this@OriginSizeCutter)
            // 执行切割
            currentTask = task

            // The returned microsecond position becomes this loop's next start.
            startUs = task.cut() // 获取下个段的开始时间
        }

        // Failure and fallback both set canceled through deleteTempFiles, so neither reaches
        // notifySuccess.
        if (!canceled) {
            notifySuccess()
        }
    }

    /**
     * Sends the result to the hub, removes all outputs and logs OriginCut_Cancel or
     * OriginCut_Failure.
     */
    private fun finishWithState(isCanceled: Boolean) {
        ConvertProgressHub.convertAsync(isCanceled)
        deleteTempFiles()
        FirebaseHelper.logEvent("OriginCut_${if (isCanceled) "Cancel" else "Failure"}")
    }

    /**
     * 删除临时文件
     */
    private fun deleteTempFiles() {
        // Setting the flag here is what ends perform()'s loop after a failure or fallback.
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

        FirebaseHelper.logEvent("OriginCut_Success")
    }

    // 如果不支持原生方案，则改用 GPUV 方案处理
    private fun fallbackToGpuvCut() {
        // Deleting here also sets canceled, so the loop in perform() stops without calling
        // notifySuccess. Segments already cut by this cutter are removed.
        deleteTempFiles()
        logInfo(TAG, "在original方案中改用编解码方案处理")
        // The new cutter starts from the beginning of the media with the same segment size, so all
        // segments are cut again.
        val task = GpuvSizeCutter(
            operationTitle = operationTitle,
            mediaEntity = mediaEntity,
            segmentSize = segmentSize,
            size = size,
            bitrate = bitrate
        )
        // No result is reported to the hub from this cutter on fallback; the result is left to the
        // handed-over cutter.
        ConvertService.setCurrentTask(task)
    }
}
