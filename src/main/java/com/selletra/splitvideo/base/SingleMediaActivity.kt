/*
 * Base for screens that work on one MediaEntity: onCreate takes it from saved state or from the
 * picker intent, then calls onPrepare, runs confirmInfo on the IO dispatcher and only then calls
 * onMediaReady. onSaveInstanceState writes it back under the same key.
 */
package com.selletra.splitvideo.base

import android.os.Bundle
import app.util.launchInLifecycleMain
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.picker.SinglePickerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class SingleMediaActivity : BaseBindingActivity() {

    protected lateinit var mediaEntity: MediaEntity

    protected open fun onPrepare() {

    }

    protected abstract fun onMediaReady()


    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Saved state wins over the intent, so a recreated screen keeps its entity; with neither,
        // the screen finishes and returns before onPrepare or the coroutine run.
        mediaEntity = savedInstanceState?.getParcelable(KEY_SELECTED_ENTITY) ?: SinglePickerActivity.getSelected(intent) ?: run { finish();return }

        onPrepare()
        // onMediaReady runs only after confirmInfo has finished on the IO dispatcher.
        launchInLifecycleMain {
            withContext(Dispatchers.IO) { mediaEntity.confirmInfo() }
            onMediaReady()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_SELECTED_ENTITY, mediaEntity)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_SELECTED_ENTITY = "key_selected"
    }
}
