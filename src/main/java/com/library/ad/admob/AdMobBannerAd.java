/*
 * Loads one AdMob banner view and reports the result through the base request's fail and succeed.
 * load builds the view, stores it in banner and starts the request. The shared listener then
 * either destroys that view and fails with the response info, or swaps in a click-reporting
 * listener and succeeds with the view.
 */
package com.library.ad.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.library.ad.core.AdEventManager;
import com.library.ad.core.AdRequest2;

import app.base.AppState;

import kotlin.jvm.internal.Intrinsics;

public final class AdMobBannerAd extends AdRequest2<AdView> {
    private final String adId;
    private final AdSize adSize;
    private AdView banner;
    private final AdListener listener;

    /**
     * Replaces the load listener once a banner has loaded; both opens and clicks are reported as
     * clicks for the request key.
     */
    private static final class BannerEventListener extends AdListener {
        private final String key;

        public BannerEventListener(String key) {
            Intrinsics.checkNotNullParameter(key, "key");
            this.key = key;
        }

        public void onAdClicked() {
            AdEventManager.INSTANCE.sendClick(this.key);
        }

        public void onAdOpened() {
            AdEventManager.INSTANCE.sendClick(this.key);
        }
    }

    public AdMobBannerAd(String adId, AdSize adSize) {
        super(adId, AdMobBannerView.class);
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(adSize, "adSize");
        this.adId = adId;
        this.adSize = adSize;
        this.listener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Destroys the view that load created, so a failed banner is not kept alive.
                AdView adViewBanner = AdMobBannerAd.this.banner;
                if (adViewBanner != null) {
                    adViewBanner.destroy();
                }
                AdMobBannerAd.this.fail("network_failure", error.getResponseInfo());
            }

            @Override
            public void onAdLoaded() {
                // banner is assigned in load before loadAd starts; if it is null here, no success
                // is reported.
                AdView adViewBanner = AdMobBannerAd.this.banner;
                if (adViewBanner != null) {
                    adViewBanner.setAdListener(new AdMobBannerAd.BannerEventListener(AdMobBannerAd.this.getKey()));
                    AdMobBannerAd.this.succeed("network_success", adViewBanner);
                }
            }
        };
    }

    @Override
    protected void load(Activity activity) {
        // Uses the application context when no activity is given.
        AdView adViewBanner = new AdView(activity == null ? AppState.getAppContext() : activity);
        AdRequest adRequestBuild = new AdRequest.Builder().build();
        Intrinsics.checkNotNullExpressionValue(adRequestBuild, "adBuilder.build()");
        adViewBanner.setAdUnitId(this.adId);
        adViewBanner.setAdSize(this.adSize);
        adViewBanner.setAdListener(this.listener);
        // Stored before loadAd so the listener callbacks can reach this view.
        this.banner = adViewBanner;
        adViewBanner.loadAd(adRequestBuild);
    }
}
