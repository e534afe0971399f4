/*
 * Shows a dialog that previews a MediaEntity in a SimpleVideoPlayer. Loading of the entity's info
 * starts as soon as the dialog is constructed, before it is shown. onCreate only inflates the
 * layout, then waits for that load in a coroutine before it binds anything. If the dialog was
 * closed during the wait, the player is destroyed and no content is set. Otherwise, dismissing the
 * dialog stops and destroys the player.
 */
package com.selletra.splitvideo.picker

import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import app.util.isActivityAlive
import app.util.launchInLifecycleMain
import com.selletra.splitvideo.binding.PreviewDialogBinding
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.widget.SimpleVideoPlayer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * 视频预览弹窗
 */
class VideoPreviewDialog(
    private val host: FragmentActivity,
    private val mediaEntity: MediaEntity
) : AppCompatDialog(host) {
    /**
     * Runs in GlobalScope, so it is not tied to the dialog or host lifecycle; onCreate only awaits
     * it.
     */
    private var loadInfoJob: Deferred<Unit> = GlobalScope.async { mediaEntity.confirmInfo() }
    private lateinit var viewBinding: PreviewDialogBinding
    /**
     * Lazy, so it must be first read after viewBinding is assigned in onCreate; reading it earlier
     * throws UninitializedPropertyAccessException from the lateinit.
     */
    private val player: SimpleVideoPlayer by lazy { viewBinding.videoPlayer }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = PreviewDialogBinding.inflate(layoutInflater)
        host.launchInLifecycleMain {
            loadInfoJob.await()
            // Cancelled while loading: nothing is bound, and the player is released.
            if (!isShowing) {
                player.destroy()
                return@launchInLifecycleMain
            }
            setContentView(viewBinding.root)
            with(player) {
                setMediaEntity(mediaEntity)
            }
            viewBinding.close.setOnClickListener {
                dismiss()
            }
            setOnDismissListener {
                with(player) {
                    stopPlayback(false)
                    destroy()
                }
            }
            // Only the close button, or a back press, can dismiss the dialog; touches outside it
            // are ignored.
            setCanceledOnTouchOutside(false)
        }
    }

    companion object {
        fun show(host: FragmentActivity, mediaEntity: MediaEntity) {
            val dialog = VideoPreviewDialog(host, mediaEntity)
            // The dialog and its load job are created even when the host is not alive; only show
            // is skipped.
            if (host.isActivityAlive()) dialog.show()
        }
    }
}
