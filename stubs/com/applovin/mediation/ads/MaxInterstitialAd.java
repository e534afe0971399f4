/*
 * Stand-in for AppLovin MAX's MaxInterstitialAd (see com.applovin.sdk.AppLovinSdk). With no ad
 * server, a load makes it ready on the main thread; shown, it puts the placeholder ad over its
 * activity and reports displayed, clicked and hidden to its listener (Placeholder.FullScreen).
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Placeholder.FullScreen ad;
    private final Activity activity;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.ad = new Placeholder.FullScreen(adUnitId);
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        ad.listener = listener;
    }

    public boolean isReady() {
        return ad.ready;
    }

    public void loadAd() {
        ad.load();
    }

    /** Shows the ready ad once; it must be loaded again to show again. */
    public void showAd() {
        ad.show(activity.isFinishing() ? null : activity);
    }
}
