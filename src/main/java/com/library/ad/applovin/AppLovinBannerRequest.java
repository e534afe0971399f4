/*
 * Loads a banner or MREC ad from AppLovin MAX for one ad unit key and reports the result through
 * the inherited succeed and fail calls. load builds a new MaxAdView sized for the chosen format,
 * attaches the one listener made in the constructor and starts loading. The SDK later calls that
 * listener, which hands the view held in adView to succeed and forwards clicks to AdEventManager
 * under the same key. AppLovinBannerView, passed to the superclass, is the class that later puts
 * the loaded view on screen.
 */
package com.library.ad.applovin;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.library.ad.AdExtensionsKt;
import com.library.ad.core.AdEventManager;
import com.library.ad.core.AdRequest2;

import app.util.AndroidUtilsKt;

public final class AppLovinBannerRequest extends AdRequest2<MaxAdView> {
    private MaxAdView adView;
    /**
     * True selects the fixed 300 by 250 dp MREC format; false selects an adaptive banner that
     * fills the parent's width.
     */
    private final boolean isMrec;
    private final MaxAdViewAdListener listener;

    public AppLovinBannerRequest(String unitId, boolean isMrec) {
        super(unitId, AppLovinBannerView.class);
        this.isMrec = isMrec;
        // One listener serves every load of this request and reads adView only when a callback
        // arrives, so it reports whichever view the latest load created.
        listener = new MaxAdViewAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                AdEventManager.INSTANCE.sendClick(getKey());
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {}

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {}

            @Override
            public void onAdDisplayed(MaxAd ad) {}

            @Override
            public void onAdExpanded(MaxAd ad) {}

            @Override
            public void onAdHidden(MaxAd ad) {}

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // A null error still yields a message, in the form Code:null Msg:null.
                fail("network_failure",
                        "Code:" + (error != null ? Integer.valueOf(error.getCode()) : null)
                        + " Msg:" + (error != null ? error.getMessage() : null));
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                MaxAdView view = adView;
                if (view != null) {
                    succeed("network_success", view);
                }
                AndroidUtilsKt.logDebug("AppLovinBannerRequest", "MaxAd:" + ad);
            }
        };
    }

    @Override
    protected void load(Activity activity) {
        // With no activity given, the shared ad host is used instead; if that is also null, the
        // request fails with a condition_failure reason and no view is created.
        if (activity == null) {
            activity = AdExtensionsKt.getAdHost();
            if (activity == null) {
                fail("condition_failure", "宿主上下文为null");
                return;
            }
        }
        String key = getKey();
        MaxAdView view;
        if (isMrec) {
            view = new MaxAdView(key, MaxAdFormat.MREC, activity);
        } else {
            view = new MaxAdView(key, activity);
        }
        adView = view;
        if (view != null) {
            view.setListener(listener);
        }
        // For an MREC this gives 300 dp by 250 dp in pixels; for a banner the width is
        // MATCH_PARENT and the height is the SDK's adaptive banner height for this activity,
        // converted from dp to pixels.
        int width = isMrec ? AndroidUtilsKt.dpToPx(300) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = AndroidUtilsKt.dpToPx(isMrec ? 250 : MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
        if (adView != null) {
            adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
        if (!isMrec) {
            if (adView != null) {
                adView.setExtraParameter("adaptive_banner", "true");
            }
        }
        if (adView != null) {
            adView.setGravity(Gravity.CENTER);
        }
        if (adView != null) {
            adView.loadAd();
        }
    }
}
