/*
 * Runs the conversion service end to end against sample data from ShadowSampleExtractor and a
 * media provider. The converting thread is held at chosen sample reads through latches, so tests
 * can inspect the service mid-run. Each test builds a task, hands it to ConvertService the way the
 * editor does, and opens the progress screen the service requests. It then releases go and pumps
 * the main looper in waitUntil until a condition holds, replaying service restarts and collecting
 * started activities on every pass. Outputs are checked by comparing the samples written against
 * those in the requested ranges. The tests cover trim, split, cut-center merge, cancel, read
 * failure and the re-encode fallback.
 */
package com.selletra.splitvideo.convert;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Range;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import com.selletra.splitvideo.main.MainDialogManager;
import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.mydocuments.MyDocuments;
import com.selletra.splitvideo.result.MediaResultActivity;
import com.selletra.splitvideo.split.MergeOperation;
import com.selletra.splitvideo.split.OriginCutTask;
import com.selletra.video.split.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSampleExtractor.class)
public class ConvertServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getNextStartedActivity removes each intent as it is read, so waitUntil drains them into this
     * list and findStarted can search it afterwards.
     */
    private final List<Intent> started = new ArrayList<>();
    /** The converting thread waits at its first sample for go, and at pauseAt for resume. */
    private final CountDownLatch reading = new CountDownLatch(1);
    private final CountDownLatch go = new CountDownLatch(1);
    private final CountDownLatch paused = new CountDownLatch(1);
    private final CountDownLatch resume = new CountDownLatch(1);
    /**
     * The read number at which the thread blocks on resume; -1 never matches, since the first read
     * is number 1.
     */
    private int pauseAt = -1;
    /**
     * When set, the first read throws once go is released, so the cut fails.
     */
    private boolean failFirstRead;
    private MediaEntity source;
    private ServiceController<ConvertService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registers the test media provider under the "media" authority so media queries resolve
        // to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File file = MediaStoreProvider.sourceFile("holiday.mp4");
        Uri uri = Uri.fromFile(file);
        // A 5000 ms source with sync frames 1000 ms apart, so every bound used below except the
        // sparse case falls on a sync frame.
        ShadowSampleExtractor.addSource(uri, 5000, 1000);
        source = new MediaEntity(uri, file.getPath(), "holiday", file.length());
        source.setDuration(5000);
        source.setRotation(0);
        // lastProgressTime is static and survives between tests, so it is zeroed to keep an
        // earlier test's timestamp from affecting this test's progress updates.
        ReflectionHelpers.setStaticField(ConvertProgressHub.class, "lastProgressTime", 0L);
        // Runs on the converting thread at each read. Read 1 signals reading and blocks on go, and
        // read pauseAt signals paused and blocks on resume. The 10 s timeouts let a stuck run end
        // instead of hanging.
        ShadowSampleExtractor.onRead = reads -> {
            try {
                if (reads == 1) {
                    reading.countDown();
                    go.await(10, TimeUnit.SECONDS);
                    if (failFirstRead) {
                        throw new IllegalStateException("unreadable sample");
                    }
                } else if (reads == pauseAt) {
                    paused.countDown();
                    resume.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        };
    }

    @After
    public void tearDown() {
        // The hook is cleared and both latches released, so a thread still blocked from this test
        // finishes instead of waiting out its timeout.
        ShadowSampleExtractor.onRead = null;
        go.countDown();
        resume.countDown();
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        // a success arms the main screen's rate guide; the next test's main screen starts unarmed
        ReflectionHelpers.setStaticField(MainDialogManager.class, "shouldShowDialog", null);
    }

    @SuppressWarnings("unchecked")
    private static Range<Long>[] ranges(long... bounds) {
        Range<Long>[] ranges = new Range[bounds.length / 2];
        for (int i = 0; i < ranges.length; i++) {
            ranges[i] = new Range<>(bounds[2 * i], bounds[2 * i + 1]);
        }
        return ranges;
    }

    /** Hands the task to the service the way the editor does, and starts the service. */
    private void startConvert(ConvertControl task) {
        ConvertService.Companion.startConvert(task);
        // startConvert only asks for the service, since Robolectric starts none. The queued intent
        // is taken here and the service is built with start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        service = Robolectric.buildService(ConvertService.class, intent).create().startCommand(0, 1);
    }

    /** Opens the progress screen the service asked for. */
    private ActivityController<ConvertActivity> openProgressScreen() {
        Intent intent = waitForActivity(ConvertActivity.class);
        ActivityController<ConvertActivity> screen = Robolectric.buildActivity(ConvertActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    /**
     * Polls for up to 10 s. Each pass idles the main looper, forwards a newly requested service
     * start to the same controller, and drains started activities into started. It then sleeps 5
     * ms so the converting thread can move on. An already true condition returns at once.
     */
    private void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Intent restart = shadowOf(app).getNextStartedService();
            if (restart != null) {
                // Reusing the controller delivers a repeat startCommand, with start id 2, to the
                // running service instead of creating a second one.
                service.withIntent(restart).startCommand(0, 2);
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the first collected intent whose explicit component is the given class, or null;
     * intents without a component are skipped.
     */
    private Intent findStarted(Class<?> screen) {
        for (Intent intent : started) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private Intent waitForActivity(Class<?> screen) {
        waitUntil(() -> findStarted(screen) != null);
        return findStarted(screen);
    }

    private static String mediaPath(Intent resultIntent) {
        // The result intent carries a bundle under key_extra_data whose key_media parcel is the
        // output MediaEntity.
        Bundle extra = resultIntent.getBundleExtra("key_extra_data");
        return ((MediaEntity) extra.getParcelable("key_media")).getPath();
    }

    @Test
    public void trimWritesTheRangeShowsProgressAndOpensTheResult() throws Exception {
        List<Pair<File, Range<Long>>> files = MyDocuments.INSTANCE.createVideoFiles("trimmed", ranges(1000, 3000));
        // Holds the thread at its 40th read, so the screen and the notification can be compared
        // while the progress value cannot change.
        pauseAt = 40;
        startConvert(new OriginCutTask("Cutter", source, files, null, 0, 0));
        ConvertActivity screen = openProgressScreen().get();
        go.countDown();

        // half way: the progress shows on the screen and in the service's notification
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the pause and for the progress notification, whose text joins the task title
        // and file name with a colon.
        waitUntil(() -> paused.getCount() == 0 && shadowOf(manager).getNotification(2222) != null
                && "Cutter:trimmed".equals(String.valueOf(shadowOf(shadowOf(manager).getNotification(2222)).getContentText())));
        String percent = ((TextView) screen.findViewById(R.id.progress_value)).getText().toString();
        // The notification title is "Converting " plus the screen's percentage; both can only
        // match because the thread is paused.
        assertEquals("Converting " + percent, shadowOf(shadowOf(manager).getNotification(2222)).getContentTitle().toString());
        assertEquals("Cutter", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("trimmed", ((TextView) screen.findViewById(R.id.file_info)).getText().toString());
        resume.countDown();

        Intent result = waitForActivity(MediaResultActivity.class);
        File out = files.get(0).getFirst();
        assertEquals(out.getPath(), mediaPath(result));
        // The output must hold exactly the source samples from 1000 to 3000 ms, in order.
        assertEquals(ShadowSampleExtractor.samplesBetween(1000, 3000), ShadowSampleExtractor.samplesOf(out));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        // Success sets the static flag to TRUE, which tearDown resets.
        assertEquals(Boolean.TRUE, ReflectionHelpers.getStaticField(MainDialogManager.class, "shouldShowDialog"));
        assertTrue(screen.isFinishing());
        // Finishing removes the progress notification and stops the service on its own.
        assertNull(shadowOf(manager).getNotification(2222));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        MediaResultActivity resultScreen = Robolectric.buildActivity(MediaResultActivity.class, result).setup().get();
        assertFalse(resultScreen.isFinishing());
    }

    @Test
    public void splitIntoThreeWritesThreeFilesAndListsThem() throws Exception {
        List<Pair<File, Range<Long>>> files = MyDocuments.INSTANCE.createVideoFiles("part", ranges(0, 2000, 2000, 4000, 4000, 5000));
        // mode 1 (split by count) lets the last piece run to the end of the video
        startConvert(new OriginCutTask("Splitter", source, files, null, 0, 1));
        openProgressScreen();
        go.countDown();

        Intent list = waitForActivity(ConvertResultListActivity.class);
        // Bounds match the requested ranges, and the last piece ends at 5000, the source's end.
        long[][] expected = {{0, 2000}, {2000, 4000}, {4000, 5000}};
        for (int i = 0; i < 3; i++) {
            assertEquals(ShadowSampleExtractor.samplesBetween(expected[i][0], expected[i][1]),
                    ShadowSampleExtractor.samplesOf(files.get(i).getFirst()));
        }
        ConvertResultListActivity listScreen = Robolectric.buildActivity(ConvertResultListActivity.class, list).setup().get();
        RecyclerView rows = listScreen.findViewById(R.id.recycler_view);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, rows.getAdapter().getItemCount());
        // Rows keep file order, so the second row is part_2.
        assertEquals("part_2", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // a row opens its file on the result screen
        rows.getChildAt(1).performClick();
        Intent opened = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(files.get(1).getFirst().getPath(), mediaPath(opened));
    }

    @Test
    public void cutCenterJoinsTheOuterRangesAndNotifiesWhenTheUserLeftTheScreen() throws Exception {
        File out = MyDocuments.INSTANCE.createVideoFile("center");
        startConvert(new MergeOperation("Cut center", source, ranges(0, 1000, 3000, 5000), out.getAbsolutePath(), null, 0));
        // the user left the progress screen
        openProgressScreen().userLeaving().pause();
        go.countDown();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ends once a notification exists and the service has stopped itself; because the user
        // left, no result screen is opened.
        waitUntil(() -> shadowOf(manager).size() > 0 && shadowOf(service.get()).isStoppedBySelf());
        List<String> expected = ShadowSampleExtractor.samplesBetween(0, 1000);
        // Expected output is the first and last ranges back to back, without 1000 to 3000.
        expected.addAll(ShadowSampleExtractor.samplesBetween(3000, 5000));
        assertEquals(expected, ShadowSampleExtractor.samplesOf(out));
        assertNull(findStarted(MediaResultActivity.class));

        Notification finished = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Conversion completed", shadowOf(finished).getContentTitle().toString());
        assertEquals("center", shadowOf(finished).getContentText().toString());
        // The content intent holds several intents, and the second opens the result screen for the
        // output.
        Intent opens = shadowOf(finished.contentIntent).getSavedIntents()[1];
        assertEquals(MediaResultActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(out.getPath(), mediaPath(opens));
    }

    @Test
    public void cancelOnTheProgressScreenDeletesThePartialFile() throws Exception {
        List<Pair<File, Range<Long>>> files = MyDocuments.INSTANCE.createVideoFiles("cancelled", ranges(0, 4000));
        startConvert(new OriginCutTask("Cutter", source, files, null, 0, 0));
        ActivityController<ConvertActivity> screen = openProgressScreen();
        File out = files.get(0).getFirst();
        // Waits until the thread is blocked at its first read, so the cancel lands mid-conversion.
        waitUntil(() -> reading.getCount() == 0);

        screen.get().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the back-press dialog is the cancel choice here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // go is released only after the cancel, so the thread resumes into a cancelled task and
        // must delete its partial file.
        go.countDown();

        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf() && !out.exists());
        assertTrue(screen.get().isFinishing());
        assertNull(findStarted(MediaResultActivity.class));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aFailedCutShowsTheFailureDialogAndLeavesNoFile() throws Exception {
        failFirstRead = true;
        List<Pair<File, Range<Long>>> files = MyDocuments.INSTANCE.createVideoFiles("broken", ranges(0, 2000));
        startConvert(new OriginCutTask("Cutter", source, files, null, 0, 0));
        ActivityController<ConvertActivity> screen = openProgressScreen();
        go.countDown();

        File out = files.get(0).getFirst();
        // The dialog and the file deletion are awaited together, since they may land on different
        // passes.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !out.exists());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Operation failed", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The screen stays open behind the failure dialog until its button is pressed.
        assertFalse(screen.get().isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        assertNull(findStarted(MediaResultActivity.class));
    }

    @Test
    public void aStartFarFromASyncFrameFallsBackToReEncoding() throws Exception {
        // sync frames two seconds apart: the copy would start 1.5 s early
        File file = MediaStoreProvider.sourceFile("sparse.mp4");
        ShadowSampleExtractor.addSource(Uri.fromFile(file), 5000, 2000);
        MediaEntity sparse = new MediaEntity(Uri.fromFile(file), file.getPath(), "sparse", file.length());
        sparse.setDuration(5000);
        sparse.setRotation(0);
        List<Pair<File, Range<Long>>> files = MyDocuments.INSTANCE.createVideoFiles("sparse_trim", ranges(1500, 3000));
        startConvert(new OriginCutTask("Cutter", sparse, files, null, 0, 0));
        openProgressScreen();
        go.countDown();

        Intent result = waitForActivity(MediaResultActivity.class);
        File out = files.get(0).getFirst();
        assertEquals(out.getPath(), mediaPath(result));
        // Only containment is checked, so extra samples around the range are allowed in this
        // fallback case.
        assertTrue(ShadowSampleExtractor.samplesOf(out).containsAll(ShadowSampleExtractor.samplesBetween(1500, 3000)));
    }
}
