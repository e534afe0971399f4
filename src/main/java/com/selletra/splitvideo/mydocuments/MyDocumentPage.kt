package com.selletra.splitvideo.mydocuments

import android.app.Activity.RESULT_OK
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selletra.splitvideo.ads.AdManager
import com.selletra.splitvideo.result.MediaResultActivity
import com.selletra.splitvideo.util.createProgressDialog
import com.selletra.splitvideo.util.launchHostTask
import com.selletra.splitvideo.util.setupEmptyView
import com.selletra.splitvideo.widget.SafeLinearLayoutManager
import com.selletra.splitvideo.widget.SpacingItemDecoration
import com.selletra.video.split.R
import com.library.util.asyncTask
import com.library.util.findActivity
import com.library.util.getStringRes
import com.library.util.launchSafely
import com.library.util.lazyFast
import com.library.util.logD
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay

class MyDocumentPage constructor(context: Context, attr: AttributeSet? = null) : RecyclerView(context, attr),
    d.b.a.c.a.a.f_2, d.b.a.c.a.a.g_2 {

    private val host by lazy { findActivity() }

    private val dataAdapter by lazyFast<DocumentAdapter>{
        DocumentAdapter().apply{
            P(this@MyDocumentPage)
            R(this@MyDocumentPage)
        }
    }

    init {
        setHasFixedSize(true)
        (itemAnimator as? androidx.recyclerview.widget.l)?.Q(false)

        addItemDecoration(SpacingItemDecoration(0, 0))
        layoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL,false)
        adapter = dataAdapter
        showData()
    }

    private fun bindData(data: List<MediaItem>) {
        logD("MyDocumentPage","bindData size=${data.size}")
        dataAdapter.N(data)
        dataAdapter.setupEmptyView(context)
    }

    /**
     * Returns null when no activity is found, and showData then does nothing. Only existing,
     * non-empty files whose names end in "mp4" are kept, newest first. A null listing gives an
     * empty list.
     */
    private fun loadDataAsync(): Deferred<ArrayList<MediaItem>>? {
        return findActivity()?.asyncTask {
            val result: ArrayList<MediaItem> = arrayListOf()
            // 只读取 mp4 文件，按修改时间倒序
            AppStorage.outputDir().listFiles { _, name ->
                name?.endsWith("mp4") == true
            }?.filter { it.exists() && it.length() > 0 }?.sortedByDescending { it.lastModified() }?.forEach {
                logD("MyDocumentPage","file:${it.absolutePath}")
                result.add(MediaItemFactory.create(it, false))
            }
            result
        }
    }

    private fun showData() {
        // 获取分割好的文件
        host?.launchHostTask(true) {
            (loadDataAsync() ?: return@launchHostTask).await()?.let {
                bindData(it
                )
            }
        }
    }

    /**
     * The list is reloaded only when the result screen returns RESULT_OK.
     */
    private fun openResult(video: MediaItem) =
         host?.let { MediaResultActivity.startForResult(it, video, true) {
            if (it == RESULT_OK) {
                showData()
            }
        }}

    /**
     * Always delegates to k and reports the event as handled.
     */
    override fun e(adapter: d.b.a.c.a.a<*, *>, view: View, position: Int): Boolean {
        k(adapter, view, position)
        return true
    }

    override fun k(adapter: d.b.a.c.a.a<*, *>, view: View, position: Int) {
        // A position with no item is ignored.
        val video = dataAdapter.t(position) ?: return
        host?.launchSafely {
            if (!AdManager.canShowInterstitial()) {
                openResult(video)
            } else {
                // host is non-null here because launchSafely was called on it.
                val dialog = host!!.createProgressDialog(getStringRes(R.string.load_ads), false)
                dialog.show()
                // The loading dialog stays up for 1600 ms. The result screen then opens before the
                // interstitial is shown.
                delay(1600) // 仅仅是为了延时
                dialog.dismiss()
                openResult(video)
                AdManager.showInterstitial()
            }
        }
    }
}
