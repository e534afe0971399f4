/*
 * Binds one ad container into a no-argument function: each invoke loads an MREC for AdManager's
 * secondary id into that container, sized by toAdSize from AdManager's config.
 */
package com.selletra.splitvideo.ads;

import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;
import com.library.ad.AdExtensionsKt;
import com.library.ad.config.RemoteAdLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdManagerMrecLoader extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Fixed at construction, so every invoke targets this same container.
     */
    final ViewGroup adContainer;

    AdManagerMrecLoader(ViewGroup adContainer) {
        super(0);
        this.adContainer = adContainer;
    }

    /**
     * Same call as MrecLoader, but with the secondary id, AdManager's config, and false in place
     * of true.
     */
    public final void loadMrec() {
        // getConfig is read twice per call, once for the size and once passed through.
        RemoteAdLoader.INSTANCE.loadAndShow(AdManager.getSecondaryAdUnitId(),
                AdExtensionsKt.toAdSize(AdManager.getConfig()), MaxAdFormat.MREC, adContainer,
                AdManager.getConfig(), null, AdDayClicks.INSTANCE, false);
    }

    @Override
    public Unit invoke() {
        loadMrec();
        return Unit.INSTANCE;
    }
}
