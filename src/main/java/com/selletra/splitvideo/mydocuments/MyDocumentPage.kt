/*
 * Shows the video files in MyDocuments' video directory as a vertical list and opens a result
 * screen for the one tapped. The init block wires the adapter and calls showData. showData awaits
 * loadDataAsync on the IO dispatcher inside the host's runDelayedDialogTask and passes the list to
 * bindData. Taps and long presses both reach onItemClick, and a RESULT_OK from the result screen
 * runs showData again so the list is reloaded.
 */
package com.selletra.splitvideo.mydocuments

import android.app.Activity.RESULT_OK
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.util.LifecycleScopes
import app.util.StringUtils
import app.util.getFragmentActivity
import app.util.launchInLifecycleMain
import app.util.lazyNone
import app.util.logDebug
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.selletra.splitvideo.ads.InterstitialAds
import com.selletra.splitvideo.result.MediaResultActivity
import com.selletra.splitvideo.delay.createProgressDialog
import com.selletra.splitvideo.delay.runDelayedDialogTask
import com.selletra.splitvideo.delay.setEmptyView
import com.selletra.splitvideo.widget.SafeLinearLayoutManager
import com.selletra.splitvideo.widget.SpacingItemDecoration
import com.selletra.video.split.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class MyDocumentPage constructor(context: Context, attr: AttributeSet? = null) : RecyclerView(context, attr),
    OnItemLongClickListener, OnItemClickListener {

    /**
     * Resolved on first use; when the view's context yields no FragmentActivity it is null, and
     * showData, openResult and onItemClick then do nothing.
     */
    private val host by lazy { getFragmentActivity() }

    private val dataAdapter by lazyNone<MyDocumentsAdapter>{
        MyDocumentsAdapter().apply{
            setOnItemClickListener(this@MyDocumentPage)
            setOnItemLongClickListener(this@MyDocumentPage)
        }
    }

    init {
        setHasFixedSize(true)
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        addItemDecoration(SpacingItemDecoration(0, 0))
        layoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL,false)
        adapter = dataAdapter
        showData()
    }

    private fun bindData(data: List<MediaEntity>) {
        logDebug("MyDocumentPage","bindData size=${data.size}")
        dataAdapter.setList(data)
        dataAdapter.setEmptyView(context)
    }

    /**
     * Returns null when the view has no FragmentActivity; otherwise runs in that activity's
     * lifecycle scope. It keeps names ending in mp4 with no dot required, drops missing or empty
     * files and sorts newest first, so a file modified at 200 comes before one at 100.
     */
    private fun loadDataAsync(): Deferred<ArrayList<MediaEntity>>? {
        return getFragmentActivity()?.let { LifecycleScopes.instance.getOrCreateScope(it) }?.async(Dispatchers.IO) {
            val result: ArrayList<MediaEntity> = arrayListOf()
            // 只读取 mp4 文件，按修改时间倒序
            MyDocuments.INSTANCE.videoDir.listFiles { _, name ->
                name?.endsWith("mp4") == true
            }?.filter { it.exists() && it.length() > 0 }?.sortedByDescending { it.lastModified() }?.forEach {
                logDebug("MyDocumentPage","file:${it.absolutePath}")
                result.add(it.toMediaEntity())
            }
            result
        }
    }

    private fun showData() {
        // 获取分割好的文件
        host?.runDelayedDialogTask(true) {
            (loadDataAsync() ?: return@runDelayedDialogTask).await()?.let {
                bindData(it
                )
            }
        }
    }

    private fun openResult(video: MediaEntity) =
         host?.let { MediaResultActivity.launch(it, video, true) {
            // Any other result code leaves the list as it is.
            if (it == RESULT_OK) {
                showData()
            }
        }}

    /**
     * Always delegates to onItemClick and reports the event as handled.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        onItemClick(adapter, view, position)
        return true
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position outside the adapter's data gives null, and the tap is ignored.
        val video = dataAdapter.getItemOrNull(position) ?: return
        host?.launchInLifecycleMain {
            // With no interstitial ready the result opens at once; otherwise the dialog covers a
            // 1600 ms pause, and the result opens before the ad is shown.
            if (!InterstitialAds.INSTANCE.isReady()) {
                openResult(video)
            } else {
                // host is non-null here because launchInLifecycleMain was called on it.
                val dialog = host!!.createProgressDialog(StringUtils.getString(R.string.load_ads), false)
                dialog.show()
                delay(1600) // 仅仅是为了延时
                dialog.dismiss()
                openResult(video)
                InterstitialAds.INSTANCE.showInterstitial()
            }
        }
    }
}
