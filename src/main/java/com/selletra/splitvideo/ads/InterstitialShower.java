/*
 * Stateless Function0 singleton that AdBlockGuard runs for InterstitialAds.showInterstitial.
 * invoke asks RemoteAdLoader to load the first enabled ad for the InterstitialAds unit.
 */
package com.selletra.splitvideo.ads;

import com.library.ad.config.RemoteAdLoader;
import com.library.ad.core.BaseAdView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InterstitialShower extends Lambda<Unit> implements Function0<Unit> {
    public static final InterstitialShower INSTANCE = new InterstitialShower();

    InterstitialShower() {
        super(0);
    }

    public final void show() {
        // No container is passed, and a fresh default FrameConfig is built on every show.
        RemoteAdLoader.INSTANCE.loadFirstEnabled(InterstitialAds.INSTANCE.getAdUnitId(),
                null, new BaseAdView.FrameConfig(), null, null, false);
    }

    @Override
    public Unit invoke() {
        show();
        return Unit.INSTANCE;
    }
}
