package com.selletra.splitvideo.ads;

import com.library.ad.config.RemoteAdLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdManagerInterstitialShower extends Lambda<Unit> implements Function0<Unit> {
    public static final AdManagerInterstitialShower INSTANCE = new AdManagerInterstitialShower();

    AdManagerInterstitialShower() {
        super(0);
    }

    /**
     * Shows the primary id that AdManagerInterstitialLoader preloads.
     */
    public final void show() {
        RemoteAdLoader.show$default(RemoteAdLoader.INSTANCE, AdManager.INSTANCE.getPrimaryAdUnitId(),
                null, null, null, null, false, 60, null);
    }

    @Override
    public Unit invoke() {
        show();
        return Unit.INSTANCE;
    }
}
