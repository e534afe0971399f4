package com.selletra.splitvideo.picker

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.split.SplitActivity
import com.selletra.video.split.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The device's MediaStore as VideoLoader reads it: the rows a test puts in. */
class TestMediaProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(COLUMNS)
        rows.forEach { cursor.addRow(it) }
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        val COLUMNS = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT
        )
        val rows = mutableListOf<Array<Any?>>()

        /** A video file in [dir] and its MediaStore row; returns the row's uri. */
        fun addVideo(dir: File, name: String, durationMs: Long): Uri {
            dir.mkdirs()
            val file = File(dir, "$name.mp4").apply { writeBytes(ByteArray(2048)) }
            val id = rows.size + 1L
            rows.add(arrayOf(id, file.absolutePath, name, file.length(), durationMs, 1920, 1080))
            Robolectric.buildContentProvider(TestMediaProvider::class.java).create("media")
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toString())
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class SinglePickerActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun grantStorage() {
        TestMediaProvider.rows.clear()
        Robolectric.buildContentProvider(TestMediaProvider::class.java).create("media")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** Opens the picker the way the main screen's Cut button does, and waits until its videos are loaded. */
    private fun openPicker(): SinglePickerActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SinglePickerActivity.start(host, R.id.cutter)
        val picker = Robolectric.buildActivity(SinglePickerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val grid = picker.requireViewById<RecyclerView>(R.id.recycler_view)
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if ((grid.adapter?.itemCount ?: 0) > 0) return picker
            Thread.sleep(10)
        }
        return picker
    }

    private fun RecyclerView.item(position: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun showsBothFoldersVideosAndTheFolderListNarrowsThem() {
        TestMediaProvider.addVideo(File(folder.root, "Camera"), "trip", 60_000)
        TestMediaProvider.addVideo(File(folder.root, "Download"), "talk", 90_000)
        val picker = openPicker()
        val grid = picker.requireViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, grid.adapter!!.itemCount)
        assertEquals("01:00", grid.item(0).requireViewById<TextView>(R.id.duration).text.toString())

        picker.requireViewById<View>(R.id.picker).performClick()
        val dirs = picker.requireViewById<RecyclerView>(R.id.dir_recycler_view)
        assertTrue(dirs.isShown)
        // one row a folder
        assertEquals(2, dirs.adapter!!.itemCount)
        dirs.item(1).performClick()
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals("Download", picker.requireViewById<TextView>(R.id.picker).text.toString())
        assertTrue(grid.isShown && !dirs.isShown)
    }

    @Test
    fun tapOpensTheEditorOnTheVideoAtTheAskedPageAndLongPressPreviews() {
        val uri = TestMediaProvider.addVideo(File(folder.root, "Camera"), "trip", 60_000)
        val picker = openPicker()
        val grid = picker.requireViewById<RecyclerView>(R.id.recycler_view)

        grid.item(0).performClick()
        val started: Intent = shadowOf(picker).nextStartedActivity
        assertEquals(SplitActivity::class.java.name, started.component!!.className)
        val selected: MediaEntity = SinglePickerActivity.getSelected(started)!!
        assertEquals(uri, selected.uri)
        assertEquals("trip", selected.title)
        assertEquals(R.id.cutter, SinglePickerActivity.getTarget(started))

        grid.item(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is VideoPreviewDialog && dialog.isShowing)
    }

    @Test
    fun withNoVideosTheEmptyViewShows() {
        val picker = openPicker()
        val grid = picker.requireViewById<RecyclerView>(R.id.recycler_view)
        val empty = (grid.item(0) as ViewGroup).getChildAt(0) as TextView
        assertTrue(empty.isShown)
        assertEquals(picker.getString(R.string.no_data), empty.text.toString())
    }
}
