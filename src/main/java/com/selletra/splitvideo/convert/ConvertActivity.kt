/*
 * Shows the progress of a running conversion and lets the user either leave it running in the
 * background or cancel it. The activity registers with ConvertProgressHub to receive onProgress
 * and onFinished, and a static flag records whether the screen is in front. When a run ends with
 * no outputs and was not cancelled, the screen waits for a failure dialog before closing. A
 * pending intent can reopen it on top of MainActivity.
 */
package com.selletra.splitvideo.convert

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.base.appContext
import app.base.isDebug
import app.util.isActivityAlive
import app.util.launchInLifecycleMain
import app.util.resumeSafely
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.ads.MrecAds
import com.selletra.splitvideo.analytics.EventTracker
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.selletra.splitvideo.binding.ConvertBinding
import com.selletra.splitvideo.main.MainActivity
import com.selletra.splitvideo.widget.MainButtonAd
import com.selletra.video.split.R
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.math.roundToInt

class ConvertActivity : BaseActivity(), ConvertProgressListener {
    companion object {
        /**
         * Set in onResume and cleared in onUserLeaveHint and onDestroy; onPause does not clear it.
         */
        private var resumed = false
        val isResumed get() = resumed
        fun createRestartIntent(): PendingIntent {
            val context = appContext
            val activities = arrayOf(
                MainActivity.createIntent(context),
                Intent(context, ConvertActivity::class.java)
            )
            // Starts MainActivity and then ConvertActivity, so going back lands on the main
            // screen. Request code 888 with FLAG_UPDATE_CURRENT means repeated calls reuse one
            // pending intent.
            return PendingIntent.getActivities(
                context,
                888,
                activities,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    private lateinit var viewBinding: ConvertBinding

    override fun onProgress(title: String, fileName: String, progress: Float) {
        viewBinding.toolbar.title = title
        viewBinding.fileInfo.text = fileName
        // The float is rounded for both the bar and the label; for example, 42.6 becomes 43 and
        // shows as "43%".
        val progressI = progress.roundToInt()
        viewBinding.progressBar.progress = progressI
        viewBinding.progressValue.text = "$progressI%"
    }

    override fun onFinished(isCanceled: Boolean, outputs: Array<String>) {
        launchInLifecycleMain {
            // A cancel or any output closes the screen at once. Otherwise finish waits until a
            // dialog button resumes the coroutine.
            if (!isCanceled && outputs.isEmpty()) {
                showFailureDialog()
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no conversion running, for example when reopened later through the restart intent,
        // the screen closes before inflating anything.
        if (!ConvertProgressHub.isConverting()) {
            finish()
            return
        }

        viewBinding = ConvertBinding.inflate(layoutInflater)
        // The binding is created before registering because the progress callbacks write to it.
        ConvertProgressHub.addListener(this)
        setContentView(viewBinding.root)

        viewBinding.toolbar.setNavigationOnClickListener { onBackPressed() }
        MrecAds.INSTANCE.loadMrec(viewBinding.adContainer)

        // Back shows a choice. finishAffinity closes this task's activities without cancelling the
        // conversion, while the other button cancels the current task and closes only this screen.
        // In debug builds, dialog errors are rethrown.
        addBackAction {
            if (!isActivityAlive()) return@addBackAction
            try {
                AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.converting_hint)
                    .setPositiveButton(R.string.convert_background) { _, _ ->
                        finishAffinity()
                        EventTracker.trackClick(this, "Convert Background", null)
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        ConvertService.cancelCurrentTask()
                        finish()
                        EventTracker.trackClick(this, "Convert Canceled", null)
                    }
                    .show()
            } catch (e: Exception) {
                if (isDebug()) throw e
            }
        }
    }

    override fun onDestroy() {
        resumed = false
        // Unregistering here stops later callbacks from writing into this destroyed screen's
        // views.
        ConvertProgressHub.removeListener(this)
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onUserLeaveHint() {
        resumed = false
    }

    /**
     * Suspends until one button is tapped, and both buttons resume the continuation.
     * setCancelable(false) stops back presses and outside touches from dismissing the dialog
     * without resuming it.
     */
    private suspend fun showFailureDialog() = suspendCancellableCoroutine<Unit> { cont ->
        val dialog = AlertDialog.Builder(this).setTitle(R.string.operation_failure)
            .setMessage(R.string.processing_with_video)
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                FirebaseHelper.logEvent("Cancel_Convert_Video")
                cont.resumeSafely(Unit)
            }.setPositiveButton(android.R.string.ok) { _, _ ->
                MainButtonAd.Companion.launchPackage(getString(R.string.family_package_video))
                FirebaseHelper.logEvent("Click_Convert_Video")
                cont.resumeSafely(Unit)
            }.show()
        dialog.setCancelable(false)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(Color.LTGRAY)
    }
}
