/*
 * Shows a loaded interstitial on an activity and returns false when no activity can be found.
 */
package com.library.ad.admob;

import android.app.Activity;
import android.view.ViewGroup;

import app.util.AndroidUtilsKt;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.library.ad.AdExtensionsKt;
import com.library.ad.core.BaseAdView;

import kotlin.jvm.internal.Intrinsics;

public final class AdMobInterstitialView extends BaseAdView<InterstitialAd> {
    @Override
    protected boolean placeAd(ViewGroup parentViewGroup, InterstitialAd adData, BaseAdView.FrameConfig frameConfig) {
        Intrinsics.checkNotNullParameter(adData, "adData");
        // Takes the activity from the container's host first, then falls back to the activity
        // bound in AdHost; with neither, the ad is not shown.
        Activity activity = parentViewGroup != null ? AndroidUtilsKt.getHostActivity(parentViewGroup) : null;
        if (activity == null) {
            activity = AdExtensionsKt.getAdHost();
        }
        if (activity == null) {
            return false;
        }
        adData.show(activity);
        return true;
    }
}
