/*
 * Robolectric tests of the result screen. setUp writes a three-byte video named "result" through
 * MyDocuments and opens MediaResultActivity with the second of the intents saved by
 * createResultIntent's result. The tests drive the screen's buttons and then use waitUntil, which
 * alternates looper time with real sleeps, to wait for the dialogs and finishing that follow
 * background work. They check delete after confirmation, rename through RenameDialog, that
 * destroying the screen while an interstitial loads dismisses its loading dialog, and that share
 * sends the video's media uri. The output file is removed after every test because its folder
 * survives between tests.
 */
package com.selletra.splitvideo.result;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;


import com.library.ad.AdUtil;
import com.selletra.splitvideo.ads.AdManager;
import com.selletra.splitvideo.convert.MediaStoreProvider;
import com.selletra.splitvideo.mydocuments.MediaEntityUtilsKt;
import com.selletra.splitvideo.mydocuments.MyDocuments;
import com.selletra.video.split.R;

import java.io.File;

import org.json.JSONArray;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MediaResultActivityTest {
    /**
     * Created anew in setUp for every test and deleted in removeOutput; delete and rename tests
     * expect it gone afterwards.
     */
    private File output;
    private ActivityController<MediaResultActivity> controller;
    private MediaResultActivity screen;

    @Before
    public void setUp() throws Exception {
        // Registered before the file is made, so media-store calls made while building the entity
        // and by the screen reach a provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        output = MyDocuments.INSTANCE.createVideoFile("result");
        // Three bytes make the file exist with content, so delete and rename act on a real file.
        Files.write(output.toPath(), new byte[]{1, 2, 3});
        // the screen as the finished notification opens it
        Intent intent = shadowOf(MediaResultActivity.Companion.createResultIntent(
                MediaEntityUtilsKt.toMediaEntity(output))).getSavedIntents()[1];
        // setup runs create, start and resume, so the buttons can be clicked at once. The
        // controller is kept so a test can later drive pause, stop and destroy.
        controller = Robolectric.buildActivity(MediaResultActivity.class, intent).setup();
        screen = controller.get();
    }

    @After
    public void removeOutput() {
        // the output folder outlives a test
        output.delete();
    }

    /**
     * Checks the condition before the deadline, so an already-true condition returns at once.
     * Otherwise each round advances the main looper 100 ms and sleeps 5 ms of real time for
     * background threads, failing with "timed out" after 10 s of wall time.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Gives null when no dialog was shown or the latest one was dismissed, so instanceof checks
     * stay false until a dialog is actually up.
     */
    private static Dialog latestShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void deleteAfterConfirmingRemovesTheFile() throws Exception {
        screen.findViewById(R.id.delete).performClick();
        // The confirmation may appear only after work posted by the click, so the test waits for
        // it rather than reading it at once.
        waitUntil(() -> latestShowing() instanceof AlertDialog);
        ((AlertDialog) latestShowing()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Finishing marks the end of the delete. Only then are the missing file and the RESULT_OK
        // result checked.
        waitUntil(screen::isFinishing);
        assertFalse(output.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void renameGivesTheFileTheNewName() throws Exception {
        screen.findViewById(R.id.rename).performClick();
        waitUntil(() -> latestShowing() instanceof RenameDialog);
        Dialog dialog = latestShowing();
        EditText name = dialog.findViewById(R.id.file_alias);
        // The name field starts with the file name without its extension. The new name "beach"
        // gets ".mp4" back, in the same folder.
        assertEquals("result", name.getText().toString());
        name.setText("beach");
        dialog.findViewById(R.id.confirm).performClick();

        waitUntil(screen::isFinishing);
        assertFalse(output.exists());
        assertTrue(new File(output.getParentFile(), "beach.mp4").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void closingTheScreenWhileTheAdLoadsTakesTheLoadingDialogAlong() throws Exception {
        // The ad library is attached to this screen before the interstitial load starts, so the
        // share click below meets an ad that is still loading.
        AdUtil.instance.attach(screen, () -> false);
        AdManager.INSTANCE.loadInterstitial();
        shadowOf(getMainLooper()).idle();
        screen.findViewById(R.id.share).performClick();
        shadowOf(getMainLooper()).idle();
        // Share during the load shows a loading dialog, which must still be up here for the next
        // check to mean anything.
        Dialog loading = latestShowing();
        assertNotNull(loading);
        // The screen is destroyed while that dialog shows; after the looper runs, the dialog must
        // be dismissed along with its screen.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertFalse(loading.isShowing());
        // the ad that was not shown stays cached for the process: taken, it is used up
        JSONArray units = new JSONArray(AdManager.INSTANCE.getPrimaryAdUnitId());
        // getPrimaryAdUnitId is read as a JSON array of objects, and each object's "unitId" is
        // used to take that unit's cached ad out of the library's AdManager.
        for (int i = 0; i < units.length(); i++) com.library.ad.core.AdManager.get(units.getJSONObject(i).getString("unitId"));
    }

    @Test
    public void shareSendsTheVideo() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        screen.findViewById(R.id.share).performClick();
        // The start may come after background work; peek leaves the intent queued, so
        // getNextStartedActivity below still finds it.
        waitUntil(() -> app.peekNextStartedActivity() != null);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream sent is the media uri of the output file, not a file path.
        assertEquals(MediaEntityUtilsKt.toMediaEntity(output).getMediaUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
