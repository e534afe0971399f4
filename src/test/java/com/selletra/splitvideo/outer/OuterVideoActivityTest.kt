/*
 * Checks how OuterVideoActivity handles ACTION_SEND. SharingAppProvider answers every query with
 * one row shaped by the projection asked for, giving another app's path, name and size. The first
 * test registers it under the shared uri's authority, waits for the activity to finish, and checks
 * both screens it started and the MediaEntity handed to the editor. The second test sends no
 * stream and expects the failure toast, a finished activity and no start.
 */
package com.selletra.splitvideo.outer

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.selletra.splitvideo.main.MainActivity
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.split.SplitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Another app's files: one shared video, served with its path, name and size. */
class SharingAppProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every uri and selection get the same single row, with columns in the caller's order.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            addRow(projection!!.map {
                when (it) {
                    MediaStore.MediaColumns.DATA -> "/sdcard/DCIM/holiday.mp4"
                    MediaStore.MediaColumns.DISPLAY_NAME -> "holiday.mp4"
                    else -> 2048L
                }
            })
        }
    override fun getType(uri: Uri) = "video/mp4"
    /**
     * Writes change nothing: no uri and 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class OuterVideoActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun sharedVideoOpensTheEditorAboveTheMainScreen() {
        // The authority matches the shared uri's host, so the resolver sends its query here.
        Robolectric.setupContentProvider(SharingAppProvider::class.java, "com.example.gallery")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val shared = Uri.parse("content://com.example.gallery/video/7")
        val intent = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, shared)
        val outer = Robolectric.buildActivity(OuterVideoActivity::class.java, intent).setup().get()
        val started = shadowOf(outer)
        // the Uri is read on an IO thread; its answer comes back on the main looper
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (outer.isFinishing) break
            Thread.sleep(20)
        }
        // the most recent start comes first: the editor on top, the main screen below it
        val split = started.nextStartedActivity
        assertEquals(SplitActivity::class.java.name, split.component!!.className)
        assertEquals(MainActivity::class.java.name, started.nextStartedActivity.component!!.className)
        // The editor gets the entity under key_selected; its title is the display name without
        // ".mp4".
        val video = split.getParcelableExtra<MediaEntity>("key_selected")!!
        assertEquals(shared, video.uri)
        assertEquals("/sdcard/DCIM/holiday.mp4", video.path)
        assertEquals("holiday", video.title)
        assertTrue(outer.isFinishing)
    }

    @Test
    fun sendWithoutAStreamEndsInTheFailureToast() {
        val intent = Intent(Intent.ACTION_SEND).setType("video/mp4")
        val outer = Robolectric.buildActivity(OuterVideoActivity::class.java, intent).setup().get()
        // Setup alone is enough here: the toast and the finish happen without any looper waiting.
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast())
        assertTrue(outer.isFinishing)
        // Neither the editor nor the main screen was started.
        assertEquals(null, shadowOf(outer).nextStartedActivity)
    }
}
