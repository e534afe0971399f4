/*
 * Lazy initializer for the FirebaseHelper analytics instance: invoke gets FirebaseAnalytics for
 * the AppState application context.
 */
package com.selletra.splitvideo.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.base.AppState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirebaseAnalyticsProvider extends Lambda<FirebaseAnalytics> implements Function0<FirebaseAnalytics> {
    public static final FirebaseAnalyticsProvider INSTANCE = new FirebaseAnalyticsProvider();

    FirebaseAnalyticsProvider() {
        super(0);
    }

    @Override
    public final FirebaseAnalytics invoke() {
        // Runs on first analytics access, so the app context must be available by then.
        return FirebaseAnalytics.getInstance(AppState.getAppContext());
    }
}
