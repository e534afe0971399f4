/*
 * Stand-in for AppLovin MAX's MaxAdView (see com.applovin.sdk.AppLovinSdk): a banner or MREC. With
 * no ad server, a load fills the view with the placeholder ad and reports it loaded on the main
 * thread; a tap on it is reported as a click. Auto-refresh has nothing new to fetch, so it is only
 * switched on and off.
 */
package com.applovin.mediation.ads;

import com.google.android.gms.ads.PlaceholderAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.BANNER, activity);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only stored: nothing in this stub reads these, while the real SDK applies such parameters,
     * for instance to make a banner adaptive.
     */
    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Placeholder.Ad ad = new Placeholder.Ad(adUnitId, format);
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new Placeholder.Error(-1, "No ad unit id"));
                return;
            }
            removeAllViews();
            addView(PlaceholderAd.create(getContext(), () -> {
                if (listener != null) listener.onAdClicked(ad);
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
