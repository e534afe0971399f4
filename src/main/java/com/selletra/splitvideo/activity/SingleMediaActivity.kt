/*
 * Base for screens that work on one picked media item: onCreate restores it from saved state or
 * else takes it from the picker's intent, and closes the screen when neither has one. It then
 * calls onMediaReady, runs confirmInfo on the IO dispatcher inside runDelayedDialogTask, and calls
 * onMediaLoaded after that.
 */
package com.selletra.splitvideo.activity

import android.os.Bundle
import com.selletra.splitvideo.delay.runDelayedDialogTask
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.picker.SinglePickerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class SingleMediaActivity : BaseActivity() {
    protected lateinit var mediaEntity: MediaEntity

    protected open fun onMediaReady() {}
    protected abstract fun onMediaLoaded()

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val selected: MediaEntity? =
            savedInstanceState?.getParcelable<MediaEntity>("key_selected")
                ?: SinglePickerActivity.getSelected(intent)
        // Returning right after finish skips both hooks, so subclasses only run with mediaEntity
        // assigned.
        mediaEntity = selected ?: run {
            finish()
            return
        }
        onMediaReady()
        selected!!.run {
            runDelayedDialogTask {
                withContext(Dispatchers.IO) { confirmInfo() }
                onMediaLoaded()
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving under the key onCreate reads first lets a recreated screen keep the same item.
        outState.putParcelable("key_selected", mediaEntity)
        super.onSaveInstanceState(outState)
    }
}
