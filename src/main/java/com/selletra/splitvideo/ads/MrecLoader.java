/*
 * Function0 handler that AdBlockGuard invokes for MrecAds. invoke loads an MREC ad and shows it in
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

final class MrecLoader extends Lambda<Unit> implements Function0<Unit> {
    final ViewGroup adContainer;

    MrecLoader(ViewGroup adContainer) {
        super(0);
        // Kept until invoke runs. If AdBlockGuard does not allow ads, invoke is never called and
        // the container is not touched.
        this.adContainer = adContainer;
    }

    /**
     * Same call as BannerLoader, but with MaxAdFormat.MREC and true where the banner passes
     * MaxAdFormat.BANNER and false.
     */
    public final void loadMrec() {
        // The size is derived from the same MrecAds config that is passed as framing, so the two
        // stay consistent.
        RemoteAdLoader.INSTANCE.loadAndShow(MrecAds.getAdUnitId(),
                AdExtensionsKt.toAdSize(MrecAds.getConfig()), MaxAdFormat.MREC, adContainer,
                MrecAds.getConfig(), null, AdDayClicks.INSTANCE, true);
    }

    @Override
    public Unit invoke() {
        loadMrec();
        return Unit.INSTANCE;
    }
}
