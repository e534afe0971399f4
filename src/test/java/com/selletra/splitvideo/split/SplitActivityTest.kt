/*
 * Robolectric tests of the video editor. openEditor sets fake metadata for a content uri through
 * ShadowMediaMetadataRetriever and ShadowMediaPlayer, starts SplitActivity with a MediaEntity and
 * an optional target page, and waits until the screen is built after the metadata is read off the
 * main thread. It then gives the TextureView a surface and finishes the lifecycle. save presses
 * save and the options dialog's confirm, then reads the task handed over through ConvertService's
 * static currentTask field by reflection, clearing it so the next read sees only a new handoff.
 * ranges pulls that task's time ranges. The tests cover splitting by count and duration, trimming,
 * two clips, cutting out the centre, the player, and videos too short to split.
 */
package com.selletra.splitvideo.split

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.util.Range
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.selletra.splitvideo.convert.ConvertService
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.video.split.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplitActivityTest {

    /**
     * Advances the main looper's clock by ms (50 by default), running every task that falls due.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The editor opened by the picker on a video of [durationMs] whose metadata the device's retriever gives. */
    private fun openEditor(durationMs: Long, target: Int?, prepareMs: Int = 0): SplitActivity {
        val app = RuntimeEnvironment.getApplication()
        // The uri ends with the duration, so videos of different lengths get different data
        // sources; reopening the same length reuses one.
        val uri = Uri.parse("content://media/external/video/media/$durationMs")
        val source = DataSource.toDataSource(app, uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        val entity = MediaEntity(uri, File(app.cacheDir, "holiday.mp4").path, "holiday", 7_500_000)
        val intent = Intent(app, SplitActivity::class.java).putExtra("key_selected", entity)
        // With a null target no key_target extra is put, so the editor chooses its page by itself.
        if (target != null) intent.putExtra("key_target", target)
        // The player reports this duration and takes prepareMs of looper time to prepare.
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(durationMs.toInt(), prepareMs))
        // Only create runs here. The rest of the lifecycle waits until the video view exists and
        // has a surface.
        val controller = Robolectric.buildActivity(SplitActivity::class.java, intent).create()
        val activity = controller.get()
        // the media's metadata is read off the main thread, then the screen is built
        var video: TextureView? = null
        // Up to 500 rounds of looper tasks with a 10 ms real sleep for the metadata thread. If the
        // view never appears, the !! below throws.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            video = activity.findViewById(R.id.video_view)
            if (video != null) break
            Thread.sleep(10)
        }
        // the display gives the player its surface
        video!!.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 640, 480)
        controller.start().postCreate(null).resume().visible()
        idle(200)
        return activity
    }

    /** The task ConvertService was last handed (then cleared). */
    private fun handedTask(): Any? {
        // get(null) and set(null, null) work because currentTask is static. Reading also clears
        // it, so a later call returns null unless a new task was handed over.
        val field = ConvertService::class.java.getDeclaredField("currentTask").apply { isAccessible = true }
        return field.get(null).also { field.set(null, null) }
    }

    /** Save, then the options dialog's confirm: the task the editor handed to ConvertService. */
    private fun save(activity: SplitActivity): Any? {
        // Clears any earlier task first, so a leftover one cannot pass for this save's.
        handedTask()
        activity.requireViewById<View>(R.id.save).performClick()
        idle(200)
        // The confirm belongs to the latest dialog, the options dialog opened by save.
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.confirm).performClick()
        idle()
        return handedTask()
    }

    @Suppress("UNCHECKED_CAST")
    private fun ranges(task: Any?, field: String = "outputs"): List<Range<Long>> {
        val value = task!!.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(task)
        // A task keeps its ranges either as an array of ranges or as a list of file and range
        // pairs; both come back as the list of ranges.
        return if (value is Array<*>) (value as Array<Range<Long>>).toList()
        else (value as List<Pair<File, Range<Long>>>).map { it.second }
    }

    /** A tap (down, then up) on a hold-to-repeat button. */
    private fun tap(view: View) {
        // Both events share down time t, and the up comes 10 ms later in event time: a single
        // short press.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    @Test
    fun splitPageByCountHandsThreeRangesCoveringTheVideo() {
        val activity = openEditor(60_000, R.id.splitter)
        val pager = activity.requireViewById<ViewPager>(R.id.view_pager)
        // Two pages, the splitter first and the cutter second; the R.id.splitter target opens page
        // 0.
        assertEquals(2, pager.adapter!!.count)
        assertTrue(pager.getChildAt(0) is SplitterLayout && pager.getChildAt(1) is CutterLayout)
        assertEquals(0, pager.currentItem)

        // a video over 30 s opens on WhatsApp's 30 s clips
        activity.requireViewById<View>(R.id.tab_count).performClick()
        idle()
        val seekBar = activity.requireViewById<SeekBar>(R.id.split_seek_bar)
        // the user drags the bar one step up: three clips
        seekBar.progress = 1
        // Setting progress in code does not count as a user change, so the listener is called with
        // fromUser true, as a drag would.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 1, true)
        val ranges = ranges(save(activity))
        // The three ranges start at 0 and end at 60_000, and zipWithNext checks that each end
        // equals the next start: no gap or overlap between clips.
        assertEquals(3, ranges.size)
        assertEquals(0L, ranges.first().lower)
        assertEquals(60_000L, ranges.last().upper)
        ranges.zipWithNext { a, b -> assertEquals(a.upper, b.lower) }
        // A confirmed save finishes the editor, which is why cutPageTrimAndTwoClips opens a second
        // one.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splitPageByDurationOfThirtySecondsGivesTwoEqualClips() {
        val activity = openEditor(60_000, R.id.splitter)
        activity.requireViewById<View>(R.id.tab_duration).performClick()
        idle()
        // The default 30 s clip length splits 60_000 ms into [0, 30_000] and [30_000, 60_000].
        assertEquals(listOf(Range(0L, 30_000L), Range(30_000L, 60_000L)), ranges(save(activity)))
    }

    @Test
    fun cutPageTrimAndTwoClips() {
        val activity = openEditor(60_000, R.id.cutter)
        // The R.id.cutter target opens page 1.
        assertEquals(1, activity.requireViewById<ViewPager>(R.id.view_pager).currentItem)
        val trim = ranges(save(activity))
        assertEquals(1, trim.size)
        // An untouched trim covers the whole video, 0 to 60_000.
        assertEquals(Range(0L, 60_000L), trim[0])

        val again = openEditor(60_000, R.id.cutter)
        again.requireViewById<View>(R.id.two_clips).performClick()
        idle(200)
        assertEquals(listOf(Range(0L, 30_000L), Range(30_000L, 60_000L)), ranges(save(again)))
    }

    @Test
    fun cutCenterMergesTheTwoOuterRanges() {
        val activity = openEditor(60_000, R.id.cutter)
        activity.requireViewById<View>(R.id.cut_center).performClick()
        idle(200)
        // the whole video selected leaves nothing outside it
        handedTask()
        activity.requireViewById<View>(R.id.save).performClick()
        idle(200)
        // No task was handed over, and the too-short toast shows instead.
        assertNull(handedTask())
        assertEquals(activity.getString(R.string.video_too_short), ShadowToast.getTextOfLatestToast())

        // One step inward at each end leaves two short outer pieces. The checks allow each step up
        // to 200 ms: the first piece ends within 1..200 and the second starts within 59_800 until
        // 60_000.
        tap(activity.requireViewById<View>(R.id.endpoint_start).requireViewById<View>(R.id.plus))
        tap(activity.requireViewById<View>(R.id.endpoint_end).requireViewById<View>(R.id.minus))
        val task = save(activity)
        // Cutting out the centre hands over a MergeOperation, whose ranges field holds the two
        // outer pieces to join.
        assertTrue(task is MergeOperation)
        val outer = ranges(task, "ranges")
        assertEquals(2, outer.size)
        assertEquals(0L, outer[0].lower)
        assertTrue(outer[0].upper in 1..200)
        assertTrue(outer[1].lower in 59_800 until 60_000)
        assertEquals(60_000L, outer[1].upper)
    }

    @Test
    fun thePlayerPlaysATapBeforeItIsReadyAndGivesBackTheBackKeyAfterFullscreen() {
        // Preparation takes 1_000 ms of looper time, so the tap below arrives before the player is
        // ready. idle(1_500) then lets preparation finish.
        val activity = openEditor(60_000, R.id.splitter, prepareMs = 1_000)
        val player = activity.requireViewById<View>(R.id.video_player)
        // The player's MediaPlayer is private, so it is read by reflection to check isPlaying.
        val mediaPlayer = player.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(player) as MediaPlayer
        // the picture is tapped while the video still prepares: it plays once ready
        player.requireViewById<View>(R.id.thumbnail).performClick()
        idle(1_500)
        assertTrue(mediaPlayer.isPlaying)

        // fullscreen, left by its own toggle: back leaves the editor again
        player.requireViewById<View>(R.id.toggle).performClick()
        player.requireViewById<View>(R.id.toggle).performClick()
        // After fullscreen is entered and left by two toggles, back must finish the editor rather
        // than be held by the player.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aVideoUnderTwoSecondsIsTooShortToSplit() {
        // opened as a shared-in video is, with no page asked for: the split page
        val activity = openEditor(1_500, null)
        assertEquals(0, activity.requireViewById<ViewPager>(R.id.view_pager).currentItem)
        handedTask()
        activity.requireViewById<View>(R.id.save).performClick()
        idle()
        assertEquals(activity.getString(R.string.video_too_short), ShadowToast.getTextOfLatestToast())
        assertNull(handedTask())
    }
}
