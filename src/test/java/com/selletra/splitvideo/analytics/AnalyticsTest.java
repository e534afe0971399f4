package com.selletra.splitvideo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.remoteconfig.AdConfig;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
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
        EventTracker.trackClick$default(button, null, null, 3, null);
        java.util.List<String> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        assertEquals(java.util.Arrays.asList("Open_File", "Click_Save_As"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void appInstanceIdIsStoredInItsPreference() {
        FirebaseHelper.INSTANCE.fetchAppInstanceId();
        String id = EventTracker.getFirebaseAppId();
        assertTrue(id.length() > 8);
        assertEquals(id, RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.selletra.video.split_preferences", 0).getString("firebaseAppId", null));
    }

    @Test
    public void remoteConfigReturnsTheRegisteredDefaults() throws Exception {
        JSONObject rate = new JSONObject(AdConfig.instance.getFunRateGuide());
        assertEquals(4, rate.getInt("minRateStars"));
        assertEquals(10, new JSONObject(AdConfig.instance.getFunAdsController()).getInt("day_max_clicks"));
    }
}
