/*
 * Stand-in for Google Mobile Ads' AdView (see MobileAds): a banner. With no ad server, a load
 * fills the view with the placeholder ad at the banner's size and reports it loaded on the main
 * thread; a tap on it is reported as a click. A load with no ad unit id fails, as in the real
 * library.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is not read; the real library sends its settings with the ad request.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: ad unit id and ad size are needed", new ResponseInfo(adUnitId)));
                }
                return;
            }
            removeAllViews();
            addView(PlaceholderAd.create(getContext(), () -> {
                if (adListener != null) adListener.onAdClicked();
            }), new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()), Gravity.CENTER));
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void destroy() {
        removeAllViews();
        adListener = null;
    }
}
