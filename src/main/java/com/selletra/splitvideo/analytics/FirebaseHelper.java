/*
 * Sends analytics events. Each event name has its whitespace runs turned into underscores, then
 * goes only to the debug log in debuggable builds and to FirebaseAnalytics otherwise. The
 * FirebaseAnalytics instance is created lazily on first use. fetchAppInstanceId requests the app
 * instance id and stores it through EventTracker.setFirebaseAppId.
 */
package com.selletra.splitvideo.analytics;

import android.os.Bundle;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

public final class FirebaseHelper {
    public static final FirebaseHelper INSTANCE = new FirebaseHelper();
    private static final Lazy<FirebaseAnalytics> firebaseAnalytics = LazyKt.lazy(FirebaseAnalyticsProvider.INSTANCE);

    private FirebaseHelper() {}

    public static final void logEvent(String eventName) {
        logEventWithData(eventName, new Bundle());
    }

    public static final void logEventWithData(String eventName, Bundle data) {
        // Whitespace runs in the event name are joined with underscores
        String name = CollectionsKt.joinToString(EventTracker.getWhitespaceRegex().split(eventName, 0),
                "_", "", "", -1, "...", null);
        // Split limit 0 keeps empty pieces and join limit -1 never truncates, so " a b" becomes
        // _a_b. The event and its data reach Firebase only in non-debuggable builds.
        if (AppState.isDebuggable()) {
            AndroidUtilsKt.logDebug("FirebaseHelper", "event=" + name);
        } else {
            INSTANCE.getFirebaseAnalytics().logEvent(name, data);
        }
    }

    private final FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics.getValue();
    }

    private static final void onAppInstanceIdResult(Task<String> task) {
        // A failed task or a null result leaves the stored id as it was.
        if (task.isSuccessful()) {
            String result = task.getResult();
            if (result != null) {
                EventTracker.setFirebaseAppId(result);
            }
        }
    }

    public final Task<String> fetchAppInstanceId() {
        // The listener stores the id asynchronously when the task completes. The same Task is
        // returned so callers can attach their own listeners.
        return getFirebaseAnalytics().getAppInstanceId().addOnCompleteListener(task -> onAppInstanceIdResult(task));
    }
}
