/*
 * Stand-in for AppLovin MAX's MaxAppOpenAd (see com.applovin.sdk.AppLovinSdk). With no ad server, a
 * load makes it ready on the main thread; shown, it puts the placeholder ad over the activity on
 * screen and reports displayed, clicked and hidden to its listener (Placeholder.FullScreen).
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenAd {
    private final Placeholder.FullScreen ad;
    private final AppLovinSdk sdk;

    public MaxAppOpenAd(String adUnitId, AppLovinSdk sdk) {
        this.ad = new Placeholder.FullScreen(adUnitId);
        this.sdk = sdk;
    }

    public void setListener(MaxAdListener listener) {
        ad.listener = listener;
    }

    public boolean isReady() {
        return ad.ready;
    }

    public void loadAd() {
        ad.load();
    }

    /** Shows the ready ad once over the activity on screen; it must be loaded again to show again. */
    public void showAd() {
        ad.show(sdk.getResumedActivity());
    }
}
