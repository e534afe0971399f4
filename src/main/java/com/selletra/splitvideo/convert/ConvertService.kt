/*
 * Runs a conversion task inside a foreground service. startConvert stores the task in a companion
 * field shared with the service and starts it. onStartCommand puts up the foreground notification
 * before performTask registers this service with ConvertProgressHub and launches the task's
 * perform in a coroutine. onProgress updates the notification, and onFinished hands out the
 * results by output count and by whether ConvertActivity is resumed. onFinished then calls
 * finishService, which clears the shared task and stops the service, so isConverting is true from
 * startConvert until then.
 */
package com.selletra.splitvideo.convert

import android.app.Service
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.base.appContext
import app.util.logDebug
import app.util.showFailureToast
import com.selletra.splitvideo.ads.AdManager
import com.selletra.splitvideo.main.MainDialogManager
import com.selletra.splitvideo.mydocuments.toMediaEntity
import com.selletra.splitvideo.result.MediaResultActivity
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConvertService : Service(), ConvertProgressListener {

    companion object {
        /**
         * Set only by startConvert and cleared only by finishService; a second startConvert before
         * the finish callback replaces the stored task.
         */
        private var currentTask: ConvertControl? = null

        @Synchronized
        fun startConvert(convertTask: ConvertControl) {
            val context = appContext
            currentTask = convertTask
            val intent = Intent(context, ConvertService::class.java)
            intent.action = "com.selletra.video.split.ACTION_PERFORM_CONVERT"
            // A service started this way has to call startForeground promptly, which
            // onStartCommand does through startForegroundIfNeeded before any other work.
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Evaluates to null and does nothing when no task is stored.
         */
        fun cancelCurrentTask() = currentTask?.cancel()

        val isConverting: Boolean get() = currentTask != null
    }


    /**
     * Keeps repeated start commands from creating the channels and posting the foreground
     * notification again; finishService resets it to false.
     */
    private var foregroundStarted = false
    private var convertJob: Job? = null

    @Synchronized
    private fun performTask() {
        ConvertProgressHub.startConverting()
        ConvertProgressHub.addListener(this)

        convertJob = GlobalScope.launch {
            // The job only calls perform on the task. Progress and the end of the task reach this
            // service through ConvertProgressHub as listener callbacks.
            currentTask?.perform()
        }

        // When the progress screen is not in front, the intent from createRestartIntent is sent to
        // bring it back.
        if (ConvertActivity.isResumed.not()) {
            ConvertActivity.createRestartIntent().send()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundIfNeeded()
        when (intent?.action) {
            "com.selletra.video.split.ACTION_PERFORM_CONVERT" -> performTask()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun showInterstitialAd() {
        AdManager.INSTANCE.showInterstitial()
    }

    private fun startForegroundIfNeeded() {
        if (foregroundStarted.not()) {
            ConvertNotifier.INSTANCE.createChannels()
            ConvertNotifier.INSTANCE.startForegroundNotification(this)
            foregroundStarted = true
        }
    }

    private fun finishService() {
        // Cancels the coroutine only if perform has not already returned.
        convertJob?.let { if (it.isCompleted.not()) it.cancel() }
        currentTask = null
        stopForeground(true)
        stopSelf()
        foregroundStarted = false
    }

    /**
     * Example: a finished run with two outputs scans both files, then opens the result list and
     * shows an interstitial if ConvertActivity is resumed, and otherwise posts a notification
     * listing them. With zero outputs, a failure toast appears only when the progress screen is
     * not resumed.
     */
    override fun onFinished(isCancel: Boolean, outputs: Array<String>) {
        logDebug("ConvertService", "onProgressComplete isCancel=$isCancel")
        ConvertNotifier.INSTANCE.cancelProgressNotification()
        if (isCancel.not()) {
            val count = outputs.size
            // New files become media store rows, or get their size and length there, so that
            // share and delete find them.
            if (count > 0) MediaScannerConnection.scanFile(this, outputs, null, null)
            if (count > 0) MainDialogManager.Companion.shouldCheckShow()
            when (count) {
                0 -> if (ConvertActivity.isResumed.not()) {
                    showFailureToast()
                }

                1 -> {
                    val entity = File(outputs[0]).toMediaEntity()
                    logDebug("ConvertService", "进度界面是否存在：${ConvertActivity.isResumed} entity:$entity")
                    if (ConvertActivity.isResumed) {
                        MediaResultActivity.createResultIntent(entity).send()
                        showInterstitialAd()
                    } else {
                        ConvertNotifier.INSTANCE.showFinished(entity)
                    }
                }

                else -> {
                    if (ConvertActivity.isResumed) {
                        ConvertResultListActivity.Companion.createPendingIntent(outputs).send()
                        showInterstitialAd()
                    } else {
                        ConvertNotifier.INSTANCE.showOutputs(outputs)
                    }
                }
            }
        } else {
            // On cancel, every listed output file is deleted, and the results of the delete calls
            // are ignored.
            outputs.map { File(it).delete() }

        }
        // Reached on every outcome, so the shared task is cleared and the foreground notification
        // is removed even after a cancel or an empty result.
        finishService()
    }

    override fun onProgress(title: String, fileName: String, progress: Float) {
        logDebug("ConvertService", "onProgressUpdate progress=${progress.toInt()}")
        // The notification rounds to the nearest whole number, so 42.6 becomes 43, while the log
        // line above truncates it to 42.
        ConvertNotifier.INSTANCE.showProgress("$title:$fileName", progress.roundToInt())
    }
}
