/*
 * Loads one AdMob interstitial and reports the outcome through the base request's fail and
 * succeed. load always uses the application context and ignores its activity argument. On success
 * the ad is stored, given a callback that reports clicks, dismissals and shows for the request
 * key, and passed to succeed. On failure the stored ad is cleared before fail is called with the
 * response info.
 */
package com.library.ad.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.library.ad.core.AdEventManager;
import com.library.ad.core.AdRequest2;

import app.base.AppState;

import kotlin.jvm.internal.Intrinsics;

public final class AdMobInterstitialAd extends AdRequest2<InterstitialAd> {
    private final String adId;
    private final InterstitialAdLoadCallback loadCallback;
    private InterstitialAd interstitialAd;

    /**
     * Maps full-screen events to AdEventManager (click to sendClick, dismissal to sendClose, shown
     * to sendShow), each tagged with the key given at construction.
     */
    private static final class FullScreenEventCallback extends FullScreenContentCallback {
        private final String key;

        public FullScreenEventCallback(String key) {
            Intrinsics.checkNotNullParameter(key, "key");
            this.key = key;
        }

        public void onAdClicked() {
            AdEventManager.INSTANCE.sendClick(this.key);
        }

        public void onAdDismissedFullScreenContent() {
            AdEventManager.INSTANCE.sendClose(this.key);
        }

        public void onAdShowedFullScreenContent() {
            AdEventManager.INSTANCE.sendShow(this.key);
        }
    }

    public AdMobInterstitialAd(String adId) {
        super(adId, AdMobInterstitialView.class);
        Intrinsics.checkNotNullParameter(adId, "adId");
        this.adId = adId;
        this.loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Clears any earlier loaded ad, so a failed load leaves no old interstitial
                // stored.
                AdMobInterstitialAd.this.interstitialAd = null;
                AdMobInterstitialAd.this.fail("network_failure", error.getResponseInfo());
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                AdMobInterstitialAd.this.interstitialAd = ad;
                InterstitialAd interstitialAd = AdMobInterstitialAd.this.interstitialAd;
                if (interstitialAd != null) {
                    // The callback is attached before succeed, so a show started from the success
                    // path is already reported.
                    interstitialAd.setFullScreenContentCallback(new AdMobInterstitialAd.FullScreenEventCallback(AdMobInterstitialAd.this.getKey()));
                }
                AdMobInterstitialAd.this.succeed("network_success", ad);
            }
        };
    }

    @Override
    protected void load(Activity activity) {
        AdRequest adRequestBuild = new AdRequest.Builder().build();
        Intrinsics.checkNotNullExpressionValue(adRequestBuild, "adBuilder.build()");
        // The result arrives later through loadCallback, not as a return value.
        InterstitialAd.load(AppState.getAppContext(), this.adId, adRequestBuild, this.loadCallback);
    }
}
