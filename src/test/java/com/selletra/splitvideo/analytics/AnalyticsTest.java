/*
 * Checks how analytics event names are normalized and where the app instance id is kept. Events
 * are read back from the FirebaseAnalytics instance's recorded list, and the instance id from the
 * app's default preferences file.
 */
package com.selletra.splitvideo.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventNamesJoinWhitespaceAndClicksTakeTheViewText() {
        FirebaseHelper.logEvent("Open \t File");
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        button.setText(" Save  As ");
        EventTracker.trackClick(button, null, new Bundle());
        java.util.List<String> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        // Whitespace runs become one underscore and the ends are trimmed, so "Open \t File" gives
        // Open_File and " Save  As " gives Click_Save_As. Only the last two entries are compared
        // because the list is shared across tests.
        assertEquals(java.util.Arrays.asList("Open_File", "Click_Save_As"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void appInstanceIdIsStoredInItsPreference() {
        FirebaseHelper.INSTANCE.fetchAppInstanceId();
        String id = EventTracker.getFirebaseAppId();
        assertEquals(id, RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.selletra.video.split_preferences", 0).getString("firebaseAppId", null));
    }
}
