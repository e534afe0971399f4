/*
 * Stand-in for AppLovin MAX's MaxAppOpenAd (see com.applovin.sdk.AppLovinSdk). With no ad server, a
 * load makes it ready on the main thread; shown, it puts the placeholder ad over the activity on
 * screen and reports displayed, clicked and hidden to its listener.
 */
package com.applovin.mediation.ads;

import com.google.android.gms.ads.PlaceholderAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenAd {
    private final String adUnitId;
    private final AppLovinSdk sdk;
    private MaxAdListener listener;
    private boolean ready;

    public MaxAppOpenAd(String adUnitId, AppLovinSdk sdk) {
        this.adUnitId = adUnitId;
        this.sdk = sdk;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new Placeholder.Error(-1, "No ad unit id"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(new Placeholder.Ad(adUnitId, null));
        });
    }

    /** Shows the ready ad once over the activity on screen; it must be loaded again to show again. */
    public void showAd() {
        Placeholder.Ad ad = new Placeholder.Ad(adUnitId, null);
        Activity activity = sdk.getResumedActivity();
        if (!ready || activity == null) {
            if (listener != null) listener.onAdDisplayFailed(ad, new Placeholder.Error(-23, "Ad not ready to show"));
            return;
        }
        ready = false;
        PlaceholderAd.showFullScreen(activity,
                () -> { if (listener != null) listener.onAdDisplayed(ad); },
                () -> { if (listener != null) listener.onAdClicked(ad); },
                () -> { if (listener != null) listener.onAdHidden(ad); });
    }
}
