/*
 * Holds the getAdPickerBottom unit id and a FrameConfig. loadAd preloads through NativeLoader
 * under AdBlockGuard. showAd fills a container only when RemoteAdLoader reports an enabled ad for
 * the unit, and it does not go through AdBlockGuard.
 */
package com.selletra.splitvideo.ads;

import android.view.ViewGroup;

import app.remoteconfig.AdConfig;

import com.library.ad.config.RemoteAdLoader;
import com.library.ad.core.BaseAdView;

import kotlin.TuplesKt;

public final class NativeAds {
    public static final NativeAds INSTANCE = new NativeAds();
    private static final String adUnitId = AdConfig.instance.getAdPickerBottom();
    private static final BaseAdView.FrameConfig config =
            new BaseAdView.FrameConfig(TuplesKt.to(0, 1), 0, 0, 6, null);

    private NativeAds() {}

    public static final String getAdUnitId() {
        return adUnitId;
    }

    public static final BaseAdView.FrameConfig getConfig() {
        return config;
    }

    public final void loadAd() {
        AdBlockGuard.runIfAllowed(NativeLoader.INSTANCE);
    }

    public final boolean showAd(ViewGroup adContainer) {
        // When no enabled ad exists, this returns false and leaves the container untouched. A true
        // result means loadFirstEnabled was asked to fill the container.
        boolean shown = RemoteAdLoader.INSTANCE.hasEnabledAd(adUnitId);
        if (shown) {
            RemoteAdLoader.INSTANCE.loadFirstEnabled(adUnitId, adContainer, config, null, AdDayClicks.INSTANCE, false);
        }
        return shown;
    }
}
