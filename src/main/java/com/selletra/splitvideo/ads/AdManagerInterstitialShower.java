/*
 * Acts as the matching shared no-argument function for showing: invoking it calls
 * RemoteAdLoader.loadFirstEnabled for the same primary id, with a fresh default
 * BaseAdView.FrameConfig and every other argument null or false.
 */
package com.selletra.splitvideo.ads;

import com.library.ad.config.RemoteAdLoader;
import com.library.ad.core.BaseAdView;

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
        RemoteAdLoader.INSTANCE.loadFirstEnabled(AdManager.INSTANCE.getPrimaryAdUnitId(),
                null, new BaseAdView.FrameConfig(), null, null, false);
    }

    @Override
    public Unit invoke() {
        show();
        return Unit.INSTANCE;
    }
}
