/*
 * Stateless Function0 singleton that AdBlockGuard runs for InterstitialAds.loadInterstitial.
 * invoke preloads the InterstitialAds unit through RemoteAdLoader.
 */
package com.selletra.splitvideo.ads;

import com.applovin.mediation.MaxAdFormat;
import com.google.android.gms.ads.AdSize;
import com.library.ad.config.RemoteAdLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InterstitialLoader extends Lambda<Unit> implements Function0<Unit> {
    public static final InterstitialLoader INSTANCE = new InterstitialLoader();

    InterstitialLoader() {
        super(0);
    }

    public final void preload() {
        // Requests the medium-rectangle size with the BANNER format for this unit.
        RemoteAdLoader.INSTANCE.preloadAds(InterstitialAds.INSTANCE.getAdUnitId(),
                AdSize.MEDIUM_RECTANGLE, MaxAdFormat.BANNER);
    }

    @Override
    public Unit invoke() {
        preload();
        return Unit.INSTANCE;
    }
}
