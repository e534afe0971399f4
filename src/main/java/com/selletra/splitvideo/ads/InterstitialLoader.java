package com.selletra.splitvideo.ads;

import com.library.ad.config.RemoteAdLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so one shared instance serves every loadInterstitial call.
 */
final class InterstitialLoader extends Lambda<Unit> implements Function0<Unit> {
    public static final InterstitialLoader INSTANCE = new InterstitialLoader();

    InterstitialLoader() {
        super(0);
    }

    public final void preload() {
        RemoteAdLoader.preloadAds$default(RemoteAdLoader.INSTANCE, InterstitialAds.INSTANCE.getAdUnitId(),
                null, null, 6, null);
    }

    @Override
    public Unit invoke() {
        preload();
        return Unit.INSTANCE;
    }
}
