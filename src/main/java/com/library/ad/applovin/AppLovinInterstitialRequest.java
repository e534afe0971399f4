/*
 * Loads an AppLovin MAX interstitial for one ad unit key and reports the result through the
 * inherited succeed and fail calls. load creates a MaxInterstitialAd, attaches the shared listener
 * and starts loading. When loading succeeds, the listener passes the stored ad to succeed, and
 * AppLovinInterstitialView later shows it. Click, hide and display-failure callbacks become click
 * and close events on AdEventManager under the same key.
 */
package com.library.ad.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.library.ad.AdExtensionsKt;
import com.library.ad.core.AdEventManager;
import com.library.ad.core.AdRequest2;

public final class AppLovinInterstitialRequest extends AdRequest2<MaxInterstitialAd> {
    private MaxInterstitialAd interstitialAd;
    private final MaxAdListener listener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            AdEventManager.INSTANCE.sendClick(getKey());
        }

        // An ad that fails to display is closed at once, so a screen waiting for the close goes on.
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            AdEventManager.INSTANCE.sendClose(getKey());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {}

        @Override
        public void onAdHidden(MaxAd ad) {
            AdEventManager.INSTANCE.sendClose(getKey());
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // The failed ad is dropped before the failure is reported, so the field does not keep
            // an ad whose load failed.
            interstitialAd = null;
            fail("network_failure",
                    "Code:" + (error != null ? Integer.valueOf(error.getCode()) : null)
                    + " Msg:" + (error != null ? error.getMessage() : null));
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            MaxInterstitialAd loaded = interstitialAd;
            if (loaded != null) {
                succeed("network_success", loaded);
            }
        }
    };

    public AppLovinInterstitialRequest(String adId) {
        super(adId, AppLovinInterstitialView.class);
    }

    @Override
    protected void load(Activity activity) {
        // Falls back to the shared ad host when no activity is given; if neither exists, the
        // request fails with a condition_failure reason before any ad object is made.
        if (activity == null) {
            activity = AdExtensionsKt.getAdHost();
            if (activity == null) {
                fail("condition_failure", "宿主上下文为null");
                return;
            }
        }
        MaxInterstitialAd ad = new MaxInterstitialAd(getKey(), activity);
        interstitialAd = ad;
        if (ad != null) {
            ad.setListener(listener);
        }
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }
}
