/*
 * Stateless Function0 singleton that AdBlockGuard runs for NativeAds.loadAd. invoke preloads the
 * NativeAds unit through RemoteAdLoader.
 */
package com.selletra.splitvideo.ads;

import com.applovin.mediation.MaxAdFormat;
import com.library.ad.AdExtensionsKt;
import com.library.ad.config.RemoteAdLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NativeLoader extends Lambda<Unit> implements Function0<Unit> {
    public static final NativeLoader INSTANCE = new NativeLoader();

    NativeLoader() {
        super(0);
    }

    public final void preload() {
        // The size is derived from the NativeAds FrameConfig, the same config that showAd later
        // passes as framing.
        RemoteAdLoader.INSTANCE.preloadAds(NativeAds.getAdUnitId(),
                AdExtensionsKt.toAdSize(NativeAds.getConfig()), MaxAdFormat.BANNER);
    }

    @Override
    public Unit invoke() {
        preload();
        return Unit.INSTANCE;
    }
}
