package com.library.ad.config;

import com.applovin.mediation.MaxAdFormat;
import com.google.android.gms.ads.AdSize;
import com.library.ad.admob.AdMobBannerAd;
import com.library.ad.admob.AdMobInterstitialAd;
import com.library.ad.applovin.AppLovinBannerRequest;
import com.library.ad.applovin.AppLovinInterstitialRequest;
import com.library.ad.core.AdRequest2;

import f.c0.d.k;

public final class AdFactory {
    /**
     * Source "am" or "al" and type "banner" or "interstitial" choose the request. Any other
     * combination returns null. amSize is used only for AdMob banners, and alSize only to request
     * MREC for AppLovin banners.
     */
    public static final AdRequest2<?> createAdView(AdConfig config, AdSize amSize, MaxAdFormat alSize) {
        k.e(config, "<this>");
        k.e(amSize, "amSize");
        k.e(alSize, "alSize");

        AdRequest2<?> adView = null;

        if (k.a(config.getSource(), "am")) {
            if (k.a(config.getType(), "banner")) {
                adView = new AdMobBannerAd(config.getUnitId(), amSize);
            } else if (k.a(config.getType(), "interstitial")) {
                adView = new AdMobInterstitialAd(config.getUnitId());
            }
        } else if (k.a(config.getSource(), "al")) {
            if (k.a(config.getType(), "banner")) {
                adView = new AppLovinBannerRequest(config.getUnitId(), k.a(alSize, MaxAdFormat.MREC));
            } else if (k.a(config.getType(), "interstitial")) {
                adView = new AppLovinInterstitialRequest(config.getUnitId());
            }
        }
        // The priority from the config is set on every request built here.
        return adView != null ? adView.setPriority(config.getPriority()) : null;
    }
}
