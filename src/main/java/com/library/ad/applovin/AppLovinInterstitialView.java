/*
 * Shows a loaded interstitial full screen, ignoring the container and frame; placeAd returns false
 * without showing anything when the ad is not ready.
 */
package com.library.ad.applovin;

import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.library.ad.core.BaseAdView;

public final class AppLovinInterstitialView extends BaseAdView<MaxInterstitialAd> {
    @Override
    protected boolean placeAd(ViewGroup adContainer, MaxInterstitialAd adData, BaseAdView.FrameConfig frameConfig) {
        if (adData.isReady()) {
            adData.showAd();
            return true;
        }
        return false;
    }
}
