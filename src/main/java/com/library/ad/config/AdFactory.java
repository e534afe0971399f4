/*
 * Turns an AdConfig into a concrete ad request. The config's source picks the network ("am" or
 * "al") and its type picks the format ("banner" or "interstitial"), giving one of four request
 * classes. Each network gets its matching size argument, and the config's priority is applied to
 * the result. Any other source or type combination yields null.
 */
package com.library.ad.config;

import com.applovin.mediation.MaxAdFormat;
import com.google.android.gms.ads.AdSize;
import com.library.ad.admob.AdMobBannerAd;
import com.library.ad.admob.AdMobInterstitialAd;
import com.library.ad.applovin.AppLovinBannerRequest;
import com.library.ad.applovin.AppLovinInterstitialRequest;
import com.library.ad.core.AdRequest2;

import kotlin.jvm.internal.Intrinsics;

public final class AdFactory {
    public static final AdRequest2<?> createRequest(AdConfig config, AdSize amSize, MaxAdFormat alSize) {
        Intrinsics.checkNotNullParameter(config, "<this>");
        Intrinsics.checkNotNullParameter(amSize, "amSize");
        Intrinsics.checkNotNullParameter(alSize, "alSize");

        AdRequest2<?> request = null;

        if (Intrinsics.areEqual(config.getSource(), "am")) {
            if (Intrinsics.areEqual(config.getType(), "banner")) {
                request = new AdMobBannerAd(config.getUnitId(), amSize);
            } else if (Intrinsics.areEqual(config.getType(), "interstitial")) {
                request = new AdMobInterstitialAd(config.getUnitId());
            }
        } else if (Intrinsics.areEqual(config.getSource(), "al")) {
            if (Intrinsics.areEqual(config.getType(), "banner")) {
                // The AppLovin banner takes only a flag: true when alSize equals MaxAdFormat.MREC,
                // false for every other format.
                request = new AppLovinBannerRequest(config.getUnitId(), Intrinsics.areEqual(alSize, MaxAdFormat.MREC));
            } else if (Intrinsics.areEqual(config.getType(), "interstitial")) {
                request = new AppLovinInterstitialRequest(config.getUnitId());
            }
        }
        // The value returned is whatever setPriority returns. Null comes back only when no source
        // and type pair matched.
        return request != null ? request.setPriority(config.getPriority()) : null;
    }
}
