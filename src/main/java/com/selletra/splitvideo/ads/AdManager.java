/*
 * Holds two ad unit ids read from AdConfig and one shared FrameConfig. Each load or show request
 * goes through AdBlockGuard.runIfAllowed, so its handler only runs for users without a valid VIP
 * state who are under the daily ad limit.
 */
package com.selletra.splitvideo.ads;

import android.view.ViewGroup;

import app.remoteconfig.AdConfig;

import com.library.ad.core.BaseAdView;

import kotlin.TuplesKt;

public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();
    /**
     * Both ids are read once, when the class initializes, so later AdConfig changes are not seen
     * here.
     */
    private static final String primaryAdUnitId = AdConfig.instance.getAdResultInterstitial();
    private static final String secondaryAdUnitId = AdConfig.instance.getAdResultBottom();
    private static final BaseAdView.FrameConfig config =
            new BaseAdView.FrameConfig(TuplesKt.to(0, 0), 0, 0, 6, null);

    private AdManager() {}

    public static final String getSecondaryAdUnitId() {
        return secondaryAdUnitId;
    }

    public static final BaseAdView.FrameConfig getConfig() {
        return config;
    }

    public final String getPrimaryAdUnitId() {
        return primaryAdUnitId;
    }

    public final void loadInterstitial() {
        AdBlockGuard.runIfAllowed(AdManagerInterstitialLoader.INSTANCE);
    }

    public final void loadMrec(ViewGroup adContainer) {
        // A new loader is built on each call so that it captures this container.
        AdBlockGuard.runIfAllowed(new AdManagerMrecLoader(adContainer));
    }

    public final void showInterstitial() {
        AdBlockGuard.runIfAllowed(AdManagerInterstitialShower.INSTANCE);
    }
}
