/*
 * Stand-in for AppLovin MAX's MaxInterstitialAd (see com.applovin.sdk.AppLovinSdk). With no ad
 * server, a load makes it ready on the main thread; shown, it puts the placeholder ad over its
 * activity and reports displayed, clicked and hidden to its listener.
 */
package com.applovin.mediation.ads;

import com.google.android.gms.ads.PlaceholderAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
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

    /** Shows the ready ad once; it must be loaded again to show again. */
    public void showAd() {
        Placeholder.Ad ad = new Placeholder.Ad(adUnitId, null);
        if (!ready || activity.isFinishing()) {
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
