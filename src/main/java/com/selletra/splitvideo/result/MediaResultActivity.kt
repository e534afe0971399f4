/*
 * Shows one produced video with playback, share, delete and rename buttons and an MREC ad. The
 * media entity arrives in a nested "key_extra_data" bundle, either from saved state or from the
 * intent, and must be parsed before any view is touched. onSaveInstanceState writes the same keys
 * back. Each button first stops playback, then runs showInterstitial, and only afterwards
 * dispatches by view id. A successful delete or rename shows a toast, waits, sets RESULT_OK and
 * finishes.
 */
package com.selletra.splitvideo.result

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.app.PendingIntent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.base.AppState
import app.util.deleteContentUri
import app.util.getStatusBarHeight
import app.util.ActivityResultKt.launchIntentForResult
import app.util.launchInLifecycleMain
import app.util.logBundle
import app.util.setCompoundDrawablesWithBounds
import app.util.showFailureToast
import app.util.showSuccessToast
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.ads.AdManager
import com.selletra.splitvideo.ads.InterstitialAds
import com.selletra.splitvideo.binding.MediaResultBinding
import com.selletra.splitvideo.delay.createProgressDialog
import com.selletra.splitvideo.main.MainActivity
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.widget.SimpleVideoPlayer
import com.selletra.video.split.R
import com.library.ad.config.RemoteAdLoader
import com.library.ad.core.AdEventListener
import com.library.billing.Billing
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class MediaResultActivity : BaseActivity() {
    private lateinit var viewBinding: MediaResultBinding
    private lateinit var media: MediaEntity
    private val playerView: SimpleVideoPlayer by lazy { viewBinding.videoPlayer }
    private val share: TextView by lazy { viewBinding.shareButton }
    private val delete: TextView by lazy { viewBinding.deleteButton }
    private val rename: TextView by lazy { viewBinding.renameButton }
    private var fromDocuments: Boolean = false

    companion object {
        /**
         * Starts at 222 and grows on each call, so every PendingIntent gets its own request code.
         * Otherwise FLAG_UPDATE_CURRENT would make later calls overwrite the extras of an earlier
         * matching PendingIntent.
         */
        private val requestCodeProvider = AtomicInteger(222)

        fun createResultIntent(entity: MediaEntity): PendingIntent {
            val ctx = AppState.appContext
            val intents = buildLaunchIntents(ctx, entity)
            val reqCode = requestCodeProvider.getAndIncrement()
            return PendingIntent.getActivities(
                ctx, reqCode, intents,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        /**
         * Builds a back stack with MainActivity first, so Back from the result screen lands on the
         * main screen. The false documents flag makes ads use the primary ad unit.
         */
        private fun buildLaunchIntents(context: Context, entity: MediaEntity): Array<Intent> {
            val resultIntent = Intent(context, MediaResultActivity::class.java).apply {
                putExtra("key_extra_data", Bundle().apply { putParcelable("key_media", entity) })
                putExtra("key_from_documents", false)
            }
            val mainIntent = MainActivity.createIntent(context)
            return arrayOf(mainIntent, resultIntent)
        }

        /**
         * The callback receives the raw result code, which is RESULT_OK after a successful delete
         * or rename.
         */
        fun launch(host: FragmentActivity, media: MediaEntity, fromDocuments: Boolean, callback: ((Int) -> Unit)?) {
            val intent = Intent(host, MediaResultActivity::class.java).apply {
                putExtra("key_extra_data", Bundle().apply { putParcelable("key_media", media) })
                putExtra("key_from_documents", fromDocuments)
            }
            launchIntentForResult(host, intent) { resultCode, _ -> callback?.invoke(resultCode) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishes before inflating when no media was found, since setupPlayer would otherwise
        // read the uninitialised lateinit media.
        if (parseIntentExtras(intent, savedInstanceState)) {
            finish()
            return
        }
        viewBinding = MediaResultBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Sizes the spacer view to the system status bar height so content starts below it.
        viewBinding.statusBar.layoutParams.height = getStatusBarHeight()
        setupPlayer()

        fun bindIconButton(view: TextView, drawableRes: Int) {
            view.setOnClickListener(actionClickListener)
            // A missing drawable crashes only debuggable builds; release builds leave the button
            // without an icon.
            val drawable = try {
                ContextCompat.getDrawable(this, drawableRes)
            } catch (e: Exception) {
                if (AppState.isDebuggable) throw e
                null
            }
            drawable?.let { view.setCompoundDrawablesWithBounds(top = it) }
        }
        bindIconButton(share, R.drawable.icon_result_share)
        bindIconButton(delete, R.drawable.icon_result_delete)
        bindIconButton(rename, R.drawable.icon_result_rename)

        AdManager.INSTANCE.loadMrec(viewBinding.adContainer)
        // When playback ends, an interstitial may show with no follow-up action.
        playerView.onPlayCompletion = { showInterstitial() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Passing null saved state makes parsing read only the new intent. Release builds turn a
        // parse exception into null.
        val noMedia = try {
            parseIntentExtras(intent, null)
        } catch (e: Exception) {
            if (AppState.isDebuggable) throw e else null
        }
        // Only an explicit false reloads the player. With true or null, media still holds the
        // previous entity because the elvis return skips the assignment.
        if (noMedia == false) setupPlayer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Mirrors the keys parseIntentExtras reads, so a recreated activity restores from this
        // bundle before falling back to the intent.
        val extra = Bundle().apply { putParcelable("key_media", media) }
        outState.putBundle("key_extra_data", extra)
        outState.putBoolean("key_from_documents", fromDocuments)
        super.onSaveInstanceState(outState)
    }

    private fun setupPlayer() {
        media.confirmInfo()
        playerView.setMediaEntity(media)
    }

    private suspend fun onDeleteOrRename() {
        showSuccessToast()
        // Waits 500 ms so the toast is visible before the screen closes.
        delay(500)
        setResult(RESULT_OK)
        finish()
    }

    private fun showDeleteDialog(): AlertDialog {
        return AlertDialog.Builder(this)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(R.string.delete_confirm)
            .setPositiveButton(android.R.string.ok, ::performDelete)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // Returns true when no media could be read, so the caller should give up.
    private fun parseIntentExtras(intent: Intent, savedInstanceState: Bundle?): Boolean {
        intent.extras?.let(Bundle::logBundle)
        // Saved state takes priority: if it holds media, the intent's media is ignored.
        val savedMedia = savedInstanceState?.getBundle("key_extra_data")?.getParcelable<MediaEntity>("key_media")
        media = savedMedia
            ?: intent.getBundleExtra("key_extra_data")?.getParcelable<MediaEntity>("key_media")
            ?: return true
        // With saved state present, the flag comes only from it and defaults to false; the intent
        // is read only when savedInstanceState is null.
        fromDocuments = savedInstanceState?.getBoolean("key_from_documents", false) ?: intent.getBooleanExtra("key_from_documents", false)
        return false
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can be passed as a method
     * reference to the positive button. The dialog and button arguments are unused.
     */
    private fun performDelete(dialog: DialogInterface, which: Int): Job {
        val uri = media.mediaUri
        return launchInLifecycleMain {
            // An entity without a uri fails immediately without attempting deletion.
            if (uri == null) {
                showFailureToast()
                return@launchInLifecycleMain
            }
            if (deleteContentUri(uri, this@MediaResultActivity)) onDeleteOrRename() else showFailureToast()
        }
    }

    private fun handleMenuAction(id: Int?) {
        // A null id or an id other than the three buttons does nothing.
        when (id) {
            R.id.share -> media.shareMedia()
            R.id.delete -> showDeleteDialog()
            R.id.rename -> showRenameDialog()
        }
    }

    private fun performRename(newName: String) {
        launchInLifecycleMain {
            // Renaming runs on the IO dispatcher, while the toast and finish run back on the main
            // coroutine.
            val success = withContext(Dispatchers.IO) { media.renameAsMedia(newName) }
            if (success) onDeleteOrRename() else showFailureToast()
        }
    }

    private fun showRenameDialog() {
        RenameDialog(this, media) { newName ->
            performRename(newName)
        }.showWithFileTitle()
    }

    /**
     * resetProgress = false keeps the current position so playback can resume where it stopped.
     */
    private val actionClickListener: (View?) -> Unit = { view ->
        playerView.stopPlayback(resetProgress = false)
        showInterstitial { handleMenuAction(view?.id) }
    }

    private fun showInterstitial(onDone: (() -> Unit)? = null) = launchInLifecycleMain {
        // Screens opened from the documents list use the interstitial unit; others use the primary
        // unit.
        val adUnitId = if (fromDocuments) InterstitialAds.INSTANCE.adUnitId else AdManager.INSTANCE.primaryAdUnitId
        // VIP users, or an ad unit with no enabled ad, skip the dialog and the ad and go straight
        // to onDone.
        if (!Billing.instance.isVipValid() && RemoteAdLoader.hasEnabledAd(adUnitId)) {
            val progress = createProgressDialog(getString(R.string.load_ads), false)
            progress.show()
            // The loading dialog stays up for a fixed 1600 ms before the ad is requested. It is
            // dismissed also when the screen is destroyed meanwhile.
            try {
                delay(1600)
            } finally {
                progress.dismiss()
            }
            // onDone runs only after onAdClose resumes this coroutine.
            suspendCancellableCoroutine<Unit> { continuation ->
                RemoteAdLoader.loadFirstEnabled(adUnitId, null, eventListener = object : AdEventListener {
                    override fun onAdClose(key: String) {
                        continuation.resume(Unit)
                    }
                })
            }
        }
        // Runs either right away when no ad was attempted, or after the ad is closed.
        onDone?.invoke()
    }
}
