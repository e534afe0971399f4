package com.selletra.splitvideo.ads;

import android.view.ViewGroup;

import com.library.ad.AdExtensionsKt;
import com.library.ad.config.RemoteAdLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BannerLoader extends Lambda<Unit> implements Function0<Unit> {
    final ViewGroup adContainer;

    BannerLoader(ViewGroup adContainer) {
        super(0);
        this.adContainer = adContainer;
    }

    /**
     * Format is null here, unlike both MREC loaders. The ad size and framing come from the same
     * config.
     */
    public final void loadBanner() {
        RemoteAdLoader.loadAndShow$default(RemoteAdLoader.INSTANCE, BannerAds.getAdUnitId(),
                AdExtensionsKt.toAdSize(BannerAds.getConfig()), null, adContainer,
                BannerAds.getConfig(), null, AdDayClicks.INSTANCE, false, 36, null);
    }

    @Override
    public Unit invoke() {
        loadBanner();
        return Unit.INSTANCE;
    }
}
