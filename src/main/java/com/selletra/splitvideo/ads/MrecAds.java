/*
 * Reads the getAdConvertBottom unit id from AdConfig once, at class load, and keeps one
 * FrameConfig that MrecLoader uses for both size and framing. loadMrec starts an MREC load for a
 * given container through AdBlockGuard.
 */
package com.selletra.splitvideo.ads;

import android.view.ViewGroup;

import app.remoteconfig.AdConfig;

import com.library.ad.core.BaseAdView;

import kotlin.TuplesKt;

public final class MrecAds {
    public static final MrecAds INSTANCE = new MrecAds();
    private static final String adUnitId = AdConfig.instance.getAdConvertBottom();
    private static final BaseAdView.FrameConfig config =
            new BaseAdView.FrameConfig(TuplesKt.to(0, 0), 0, 0, 6, null);

    private MrecAds() {}

    public static final String getAdUnitId() {
        return adUnitId;
    }

    public static final BaseAdView.FrameConfig getConfig() {
        return config;
    }

    public final void loadMrec(ViewGroup adContainer) {
        AdBlockGuard.runIfAllowed(new MrecLoader(adContainer));
    }
}
