/*
 * Drives MainActivity under Robolectric to check the rating prompt. No dialog shows on a first
 * start. One shows after shouldCheckShow and a pause then resume, and five stars with the positive
 * button start a view of the app's store page. The main looper is idled after each step so posted
 * work runs before the check.
 */
package com.selletra.splitvideo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainDialogTest {

    @Test
    public void afterASuccessTheRateGuideShowsOnResumeAndHighStarsOpenTheStore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Nothing shows until this call is followed by a pause and resume of the same activity.
        MainDialogManager.Companion.shouldCheckShow();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Found by walking the dialog's decor view.
        RatingBar stars = ratingBar(dialog.getWindow().getDecorView());
        stars.setRating(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.selletra.video.split"), store.getData());
    }

    /**
     * Depth-first: returns the first RatingBar met, or null when the tree has none.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
