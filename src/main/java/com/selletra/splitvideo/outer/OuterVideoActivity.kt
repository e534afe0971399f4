/*
 * Receives a single shared item from another app via ACTION_SEND, reads its EXTRA_STREAM Uri and,
 * after requesting storage permission, converts it into a MediaEntity off the main thread. A
 * missing Uri or a null conversion result shows a failure toast and logs a failure event. A
 * successful conversion opens the split screen on top of the main screen and logs a success event.
 * Each of these outcomes finishes this activity, so it does not remain in the back stack.
 */
package com.selletra.splitvideo.outer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import androidx.appcompat.app.AppCompatActivity
import app.base.AppState
import app.util.logDebug
import app.util.ActivityResultKt.requestExternalStoragePermission
import app.util.setTransparentStatusBar
import app.util.showFailureToast
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.selletra.splitvideo.delay.runDelayedDialogTask
import com.selletra.splitvideo.main.MainActivity
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.toMediaEntity
import com.selletra.splitvideo.split.SplitActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 作为其他应用的分享对象时的入口
 */
class OuterVideoActivity : AppCompatActivity() {


    private fun showSuccess(mediaEntity: MediaEntity) {
        val splitIntent = Intent(this, SplitActivity::class.java)
        splitIntent.putExtra("key_selected", mediaEntity)
        // Both activities are started together, so SplitActivity appears on top and going back
        // from it lands in MainActivity instead of returning to the sharing app.
        startActivities(arrayOf(MainActivity.createIntent(this), splitIntent))
        FirebaseHelper.logEvent("Receive_Share_Success")
        finish()
    }

    private fun onShareFailure() {
        showFailureToast()
        FirebaseHelper.logEvent("Receive_Share_Failure")
        finish()
    }

    private fun extractSharedUri(intent: Intent): Uri? {
        // Only ACTION_SEND is accepted; any other action, such as ACTION_SEND_MULTIPLE, yields
        // null and ends in onShareFailure.
        return if (intent.action == Intent.ACTION_SEND) {
            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        } else null
    }

    // 忽略返回键
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        val originUri = extractSharedUri(intent)
        // Without a Uri, no permission is requested and the activity ends immediately.
        if (originUri == null) {
            onShareFailure()
            return
        }

        logDebug("SharedVideo","originUri:${originUri} DocumentUri:${DocumentsContract.isDocumentUri(AppState.appContext, originUri)}")

        // The conversion runs only inside the permission callback, so the shared Uri is read after
        // the permission request has been made.
        requestExternalStoragePermission(this) {
            this@OuterVideoActivity.runDelayedDialogTask {
                // The conversion runs on the IO dispatcher, and the result is handled back in the
                // calling context before any activity is started.
                val mediaEntity = withContext(Dispatchers.IO) { originUri.toMediaEntity() }
                logDebug("SharedVideo","mediaEntity:${mediaEntity}")
                if (mediaEntity != null) showSuccess(mediaEntity) else onShareFailure()
            }
        }
    }
}
