/*
 * Function0 handler that AdBlockGuard invokes for BannerAds. invoke loads a banner and shows it in
 * the captured container through RemoteAdLoader.loadAndShow.
 */
package com.selletra.splitvideo.ads;

import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;
import com.library.ad.AdExtensionsKt;
import com.library.ad.config.RemoteAdLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BannerLoader extends Lambda<Unit> implements Function0<Unit> {
    final ViewGroup adContainer;

    BannerLoader(ViewGroup adContainer) {
        // Arity 0 matches Function0, the type that AdBlockGuard.runIfAllowed takes.
        super(0);
        this.adContainer = adContainer;
    }

    /**
     * The banner format here, unlike both MREC loaders. The ad size and framing come from the same
     * config.
     */
    public final void loadBanner() {
        // The size is derived from the same config that is passed as framing, so the two stay
        // consistent. AdDayClicks.INSTANCE is the same object that AdBlockGuard asks
        // isUnderDailyLimit.
        RemoteAdLoader.INSTANCE.loadAndShow(BannerAds.getAdUnitId(),
                AdExtensionsKt.toAdSize(BannerAds.getConfig()), MaxAdFormat.BANNER, adContainer,
                BannerAds.getConfig(), null, AdDayClicks.INSTANCE, false);
    }

    @Override
    public Unit invoke() {
        loadBanner();
        return Unit.INSTANCE;
    }
}
