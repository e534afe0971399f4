/*
 * Holds the getAdOutputInterstitial unit id from AdConfig. Preload and show requests each run
 * through AdBlockGuard, and isReady reports whether an ad is available.
 */
package com.selletra.splitvideo.ads;

import app.remoteconfig.AdConfig;

import com.library.ad.config.RemoteAdLoader;

public final class InterstitialAds {
    public static final InterstitialAds INSTANCE = new InterstitialAds();
    private static final String adUnitId = AdConfig.instance.getAdOutputInterstitial();

    private InterstitialAds() {}

    public final String getAdUnitId() {
        return adUnitId;
    }

    public final boolean isReady() {
        // Not gated by AdBlockGuard: it only asks RemoteAdLoader whether this unit has an enabled
        // ad.
        return RemoteAdLoader.INSTANCE.hasEnabledAd(adUnitId);
    }

    public final void loadInterstitial() {
        AdBlockGuard.runIfAllowed(InterstitialLoader.INSTANCE);
    }

    public final void showInterstitial() {
        AdBlockGuard.runIfAllowed(InterstitialShower.INSTANCE);
    }
}
