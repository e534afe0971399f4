/*
 * Runs a cut job on the calling thread. Modes other than 2 encode one ConvertTask per given output
 * range; mode 2 slices the whole clip into pieces as long as the first range. Each convertUntil
 * call returns the position, in microseconds, where the next piece starts. ConvertTask calls back
 * into this object to record finished files, publish progress, or delete every output on failure
 * or cancel. ConvertProgressHub receives the final file list or the abort.
 */
package com.selletra.splitvideo.split

import android.util.Range
import android.util.Size
import app.util.logDebug
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.selletra.splitvideo.convert.ConvertControl
import com.selletra.splitvideo.convert.ConvertProgressHub
import com.selletra.splitvideo.delay.deleteFile
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.MyDocuments
import com.selletra.splitvideo.compose.ConvertTask
import java.io.File

class VideoCutTask(
    private val title: String,
    private val mediaEntity: MediaEntity,
    private val outputs: List<Pair<File, Range<Long>>>,
    private val outputSize: Size?,
    private val bitrate: Int,
    private val mode: Int,
) : ConvertControl, ConvertTask.ProgressListener {
    /**
     * Media duration in milliseconds times 1000, giving microseconds; ranges are converted the
     * same way.
     */
    private val durationUs = mediaEntity.getDuration() * 1000L
    private val outputPaths = mutableListOf<String>()
    private var index = -1
    private var converter: ConvertTask? = null
    private var currentOutputName: String? = null
    private var currentPath: String? = null
    /**
     * Volatile, so a cancel from another thread is seen by the loops before the next piece starts.
     */
    @Volatile
    private var cancelled = false
    private var maxProgress = 0f


    private fun cutRanges() {
        var progressMil = 0L
        outputs.forEachIndexed { idx, (outputFile, range) ->
            if (cancelled) return
            index = idx
            currentOutputName = outputFile.nameWithoutExtension
            currentPath = outputFile.absolutePath
            var endTime =
                if (idx == 0) {
                    // Only the first output starts at its range's lower bound. For example, [2000,
                    // 5000] ms gives a start of 2,000,000 µs and a length of 3,000,000 µs; later
                    // outputs start where the previous conversion stopped.
                    progressMil = range.lower * 1000L
                    (range.upper - range.lower) * 1000
                } else (range.upper - range.lower) * 1000
            // With a nonzero mode, the last output runs to the end of the clip.
            if (idx >= outputs.lastIndex && mode != 0) {
                endTime = durationUs
            }
            converter = ConvertTask(mediaEntity, outputFile.absolutePath).setOutputSize(outputSize).setBitrate(bitrate)
                .setRange(progressMil, endTime)
                .setProgressListener(this)
            progressMil = converter!!.convertUntil(if (mode != 0) durationUs else endTime)

        }
    }

    /**
     * Splits the whole video into consecutive pieces as long as the first range.
     */
    private fun cutSegments() {
        val title = mediaEntity.getTitle()
        var progressMil = 0L
        val intervalMil = (outputs[0].second.upper - outputs[0].second.lower) * 1000

        // The given files are not used in this mode, so they are deleted and replaced with
        // title_1, title_2, and so on.
        outputs.forEach {
            it.first.delete()
        }

        while (progressMil < durationUs) {
            if (cancelled) {
                return
            }
            // index starts at -1, so the first piece gets suffix _1.
            index++
            val outputFile = MyDocuments.INSTANCE.createVideoFile("$title" + "_${index + 1}")
            currentOutputName = outputFile.nameWithoutExtension
            currentPath = outputFile.absolutePath
            converter = ConvertTask(mediaEntity, outputFile.absolutePath).setOutputSize(outputSize).setBitrate(bitrate)
                .setRange(progressMil, intervalMil).setProgressListener(this)
            progressMil = converter?.convertUntil(if (mode == 0) intervalMil else durationUs)!!
        }
    }

    override fun onFailed(e: Exception) {
        abort(false)
    }

    /**
     * 剪切失败或取消，删除目标文件
     */
    private fun abort(isCancel: Boolean) {
        ConvertProgressHub.convertAsync(isCancel)
        // Also set on failure, so the loops stop and perform skips reportSuccess.
        cancelled = true
        // Removes both the partial file and every file already finished.
        currentPath?.deleteFile()
        outputPaths.forEach { it.deleteFile() }
        FirebaseHelper.logEvent("NativeCut_${if (isCancel) "Cancel" else "Failure"}")
    }

    override fun onCompleted(wasCancelled: Boolean) {
        if (wasCancelled) {
            abort(true)
        } else {
            // Only successfully finished pieces are recorded for reportSuccess or later deletion.
            currentPath?.let { outputPaths.add(it) }
        }
    }

    override fun onProgress(progress: Float) {
        // maxProgress is never reset, so the reported value never drops, even when a new piece
        // starts lower.
        if (progress > maxProgress) {
            maxProgress = progress
        }
        // Scaled to at most 99, leaving 100 for reportSuccess.
        ConvertProgressHub.notifyProgress(title, currentOutputName ?: "", maxProgress * 99)
    }

    override fun cancel() {
        logDebug("CutVideoGpuv", "CutVideoGpuv cancel")
        // Stops only the conversion in progress; the loops then stop at their next cancelled
        // check.
        converter?.cancel()
        cancelled = true
    }

    override fun perform() {
        if (mode != 2) {
            cutRanges()
        } else {
            cutSegments()
        }
        if (!cancelled) {
            reportSuccess()
        }
    }

    private fun reportSuccess() {
        ConvertProgressHub.notifyProgress(title, currentOutputName ?: "", 100f)
        // Hands over every finished path together with the non-cancel flag.
        ConvertProgressHub.convertAsync(false, *outputPaths.toTypedArray())
        FirebaseHelper.logEvent("NativeCut_Success")
    }

}
