/*
 * Robolectric tests of the video picker. Each test fills a MediaStoreProvider, registered under
 * the media authority, with videos at paths in a temporary folder. It then opens the picker
 * through SinglePickerActivity.start from a bare FragmentActivity. The videos load off the main
 * thread, so openPicker alternates main-looper time with real sleeps until the grid has items, and
 * the item helper lays out a position before reading it. The tests check that the folder list
 * narrows the grid, that a tap starts SplitActivity with the chosen MediaEntity and target, that a
 * long press shows VideoPreviewDialog, and that the empty view appears.
 */
package com.selletra.splitvideo.picker

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selletra.splitvideo.convert.MediaStoreProvider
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

@RunWith(RobolectricTestRunner::class)
class SinglePickerActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Set up again before every test, so each test adds its own videos, and it must add them
     * before openPicker, which waits for the grid to fill.
     */
    private lateinit var media: MediaStoreProvider

    @Before
    fun grantStorage() {
        // Registers the provider under the "media" authority, so the picker's media-store queries
        // reach this in-memory provider and its addVideo entries.
        media = Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // Granted before any picker opens, so a storage-permission check made while the picker
        // starts already sees the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** Opens the picker the way the main screen's Cut button does, and waits until its videos are loaded. */
    private fun openPicker(): SinglePickerActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SinglePickerActivity.start(host, R.id.cutter)
        // The picker is built from the intent that start recorded on the host, so it gets exactly
        // the extras start put in, including the R.id.cutter target.
        val picker = Robolectric.buildActivity(SinglePickerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val grid = picker.requireViewById<RecyclerView>(R.id.recycler_view)
        // Up to 500 rounds of 20 ms looper time plus a 10 ms real sleep. The method returns as
        // soon as the adapter reports an item; if none ever appears, the picker is still returned
        // so the test's own assertions report the failure.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if ((grid.adapter?.itemCount ?: 0) > 0) return picker
            // idleFor only advances the looper's clock, so a real sleep gives the background
            // loading thread time to finish.
            Thread.sleep(10)
        }
        return picker
    }

    /**
     * Runs 50 ms of looper time so pending layout binds the row, then takes its view; the !!
     * throws if that position has no bound holder.
     */
    private fun RecyclerView.item(position: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun showsBothFoldersVideosAndTheFolderListNarrowsThem() {
        media.addVideo(File(folder.root, "Camera/trip.mp4"), 60_000)
        media.addVideo(File(folder.root, "Download/talk.mp4"), 90_000)
        val picker = openPicker()
        val grid = picker.requireViewById<RecyclerView>(R.id.recycler_view)
        // Before any folder is chosen, both folders' videos show: one in Camera and one in
        // Download give two items.
        assertEquals(2, grid.adapter!!.itemCount)
        // The first video's 60_000 ms duration is shown as minutes and seconds, "01:00".
        assertEquals("01:00", grid.item(0).requireViewById<TextView>(R.id.duration).text.toString())

        // Clicking the picker title opens the folder list; later the same view shows the chosen
        // folder's name.
        picker.requireViewById<View>(R.id.picker).performClick()
        val dirs = picker.requireViewById<RecyclerView>(R.id.dir_recycler_view)
        assertTrue(dirs.isShown)
        // one row a folder
        assertEquals(2, dirs.adapter!!.itemCount)
        // Row 1 is Download here, as the next assertions show: the grid drops to its one video,
        // the title changes and the list closes.
        dirs.item(1).performClick()
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals("Download", picker.requireViewById<TextView>(R.id.picker).text.toString())
        assertTrue(grid.isShown && !dirs.isShown)
    }

    @Test
    fun tapOpensTheEditorOnTheVideoAtTheAskedPageAndLongPressPreviews() {
        // The dot in the folder name checks that dirName keeps the whole folder name while the
        // title loses only the ".mp4" extension.
        val uri = media.addVideo(File(folder.root, "Camera.2024/trip.mp4"), 60_000)
        val picker = openPicker()
        val grid = picker.requireViewById<RecyclerView>(R.id.recycler_view)

        grid.item(0).performClick()
        val started: Intent = shadowOf(picker).nextStartedActivity
        assertEquals(SplitActivity::class.java.name, started.component!!.className)
        // getSelected reads the MediaEntity back out of the started intent, and getTarget reads
        // the page id that start was given.
        val selected: MediaEntity = SinglePickerActivity.getSelected(started)!!
        assertEquals(uri, selected.uri)
        assertEquals("trip", selected.title)
        assertEquals("Camera.2024", selected.dirName)
        assertEquals(R.id.cutter, SinglePickerActivity.getTarget(started))

        grid.item(0).performLongClick()
        // Runs the work posted by the long press, so the preview dialog exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is VideoPreviewDialog && dialog.isShowing)
    }

    @Test
    fun withNoVideosTheEmptyViewShows() {
        val picker = openPicker()
        val grid = picker.requireViewById<RecyclerView>(R.id.recycler_view)
        // With no videos the grid still has a first item: a ViewGroup whose first child is the
        // TextView showing the no_data string.
        val empty = (grid.item(0) as ViewGroup).getChildAt(0) as TextView
        assertTrue(empty.isShown)
        assertEquals(picker.getString(R.string.no_data), empty.text.toString())
    }
}
