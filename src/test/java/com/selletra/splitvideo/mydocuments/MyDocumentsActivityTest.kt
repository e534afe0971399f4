/*
 * Tests the documents screen on real files in MyDocuments' video folder, which the @Before step
 * empties so each test sees only the files it writes. output sets the modified time that orders
 * the list. awaitList polls the adapter, because the listing arrives through the main looper. The
 * second test deletes the file and returns RESULT_OK from the result screen, then waits for the
 * page to reload to nothing.
 */
package com.selletra.splitvideo.mydocuments

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.selletra.splitvideo.result.MediaResultActivity
import com.selletra.video.split.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyDocumentsActivityTest {

    @Before
    fun emptyTheOutputFolder() {
        // listFiles gives null while the folder does not exist, and ?. then skips the deleting.
        MyDocuments.INSTANCE.videoDir.listFiles()?.forEach { it.delete() }
    }

    private fun output(name: String, modified: Long): File =
        File(MyDocuments.INSTANCE.videoDir.apply { mkdirs() }, name).apply {
            writeBytes(ByteArray(1024))
            // Times are ms since the epoch; the larger is the newer file.
            setLastModified(modified)
        }

    /** Idles the main looper until the page's IO listing has come back and been bound. */
    private fun awaitList(page: MyDocumentPage, size: Int): MyDocumentsAdapter {
        val adapter = page.adapter as MyDocumentsAdapter
        // At most 100 rounds of 20 ms, about 2 s; the adapter is returned even if the size is
        // never reached, leaving the assertion to fail.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (adapter.data.size == size) break
            Thread.sleep(20)
        }
        return adapter
    }

    @Test
    fun listsOutputsNewestFirstAndATapOpensTheResultScreen() {
        output("older.mp4", 1_000_000L)
        output("newer.mp4", 2_000_000L)
        val activity = Robolectric.buildActivity(MyDocumentsActivity::class.java).setup().get()
        val page = activity.findViewById<ViewPager>(R.id.view_pager).getChildAt(0) as MyDocumentPage
        val adapter = awaitList(page, 2)
        // Titles are the file names without ".mp4", newest modified first.
        assertEquals(listOf("newer", "older"), adapter.data.map { it.title })

        // Position 1 is the older file.
        page.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaResultActivity::class.java.name, result.component!!.className)
        // The entity travels under key_media in a bundle stored as the key_extra_data extra.
        val media = result.getBundleExtra("key_extra_data")!!.getParcelable<MediaEntity>("key_media")!!
        assertEquals(File(MyDocuments.INSTANCE.videoDir, "older.mp4").absolutePath, media.path)
    }

    @Test
    fun aDeleteOnTheResultScreenReloadsTheListDownToTheEmptyView() {
        val only = output("only.mp4", 1_000_000L)
        val activity = Robolectric.buildActivity(MyDocumentsActivity::class.java).setup().get()
        val page = activity.findViewById<ViewPager>(R.id.view_pager).getChildAt(0) as MyDocumentPage
        val adapter = awaitList(page, 1)
        page.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(activity).nextStartedActivityForResult.intent

        // The file goes before the result comes back, so the reload finds nothing.
        only.delete()
        shadowOf(activity).receiveResult(result, Activity.RESULT_OK, null)
        awaitList(page, 0)
        assertTrue(adapter.data.isEmpty())
        // With no rows the adapter shows its empty view.
        assertTrue(adapter.hasEmptyView())
    }
}
