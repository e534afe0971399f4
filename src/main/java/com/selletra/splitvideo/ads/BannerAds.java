/*
 * Reads the getAdMainBottom unit id from AdConfig once, at class load, and keeps one FrameConfig
 * that BannerLoader uses for both size and framing. loadBanner starts a banner load for a given
 * container through AdBlockGuard.
 */
package com.selletra.splitvideo.ads;

import android.view.ViewGroup;

import app.remoteconfig.AdConfig;

import com.library.ad.core.BaseAdView;

import kotlin.TuplesKt;

public final class BannerAds {
    public static final BannerAds INSTANCE = new BannerAds();
    private static final String adUnitId = AdConfig.instance.getAdMainBottom();
    private static final BaseAdView.FrameConfig config =
            new BaseAdView.FrameConfig(TuplesKt.to(0, 0), 0, 0, 6, null);

    private BannerAds() {}

    public static final String getAdUnitId() {
        return adUnitId;
    }

    public static final BaseAdView.FrameConfig getConfig() {
        return config;
    }

    public final void loadBanner(ViewGroup adContainer) {
        AdBlockGuard.runIfAllowed(new BannerLoader(adContainer));
    }
}
