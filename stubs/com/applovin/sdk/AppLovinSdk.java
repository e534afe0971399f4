/*
 * Stand-in for AppLovin MAX's AppLovinSdk (com.applovin.sdk), which no registry here serves: only
 * the members the app calls. There is no ad server behind the stand-in: its ads (MaxAdView,
 * MaxInterstitialAd, MaxAppOpenAd) fill with a plain placeholder ad and report their events through
 * the real listener calls. Like the real SDK it follows the app's activities, so that an app-open
 * ad finds the one on screen.
 */
package com.applovin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private AppLovinSdk(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override public void onActivityPaused(Activity activity) {
                if (resumedActivity.get() == activity) resumedActivity = new WeakReference<>(null);
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk((Application) context.getApplicationContext());
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * Only stored; nothing in this stub reads it back.
     */
    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    /** Nothing to reach: reports the SDK ready on the main thread. */
    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /** Part of the stand-in: the activity on screen, where a full-screen ad shows; null when none. */
    public Activity getResumedActivity() {
        return resumedActivity.get();
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
