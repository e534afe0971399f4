/*
 * Acts as a shared, stateless no-argument function: invoking it asks RemoteAdLoader to preload ads
 * for AdManager's primary ad unit id, and extending Kotlin's Lambda lets it pass wherever a () ->
 * Unit is expected.
 */
package com.selletra.splitvideo.ads;

import com.applovin.mediation.MaxAdFormat;
import com.google.android.gms.ads.AdSize;
import com.library.ad.config.RemoteAdLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdManagerInterstitialLoader extends Lambda<Unit> implements Function0<Unit> {
    public static final AdManagerInterstitialLoader INSTANCE = new AdManagerInterstitialLoader();

    AdManagerInterstitialLoader() {
        super(0);
    }

    /**
     * Preloads the primary id, which AdManagerInterstitialShower later shows.
     */
    public final void preload() {
        RemoteAdLoader.INSTANCE.preloadAds(AdManager.INSTANCE.getPrimaryAdUnitId(),
                AdSize.MEDIUM_RECTANGLE, MaxAdFormat.BANNER);
    }

    @Override
    public Unit invoke() {
        preload();
        return Unit.INSTANCE;
    }
}
