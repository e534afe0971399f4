/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk), not a class of the real
 * SDK: the MaxAd and MaxError its events carry, and the load and show its full-screen ads share.
 * Its ads are the Google Mobile Ads stand-in's placeholder (PlaceholderAd).
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.google.android.gms.ads.PlaceholderAd;

final class Placeholder {
    private Placeholder() {
    }

    static final class Ad implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;

        Ad(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        @Override
        public String toString() {
            return "MaxAd(adUnitId=" + adUnitId + ", format=" + format + ", network=placeholder)";
        }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * A full-screen ad (interstitial, app open): with no ad server, a load makes it ready on the
     * main thread; shown, it puts the placeholder over the activity and reports displayed,
     * clicked and hidden to its listener.
     */
    static final class FullScreen {
        private final String adUnitId;
        MaxAdListener listener;
        boolean ready;

        FullScreen(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        void load() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (listener != null) listener.onAdLoadFailed(adUnitId, new Error(-1, "No ad unit id"));
                    return;
                }
                ready = true;
                // Full-screen ads carry no format here, as this MaxAdFormat has only BANNER and
                // MREC; the real SDK reports INTERSTITIAL or APP_OPEN.
                if (listener != null) listener.onAdLoaded(new Ad(adUnitId, null));
            });
        }

        /** Shows the ready ad once over activity (null: none to show it on); it must be loaded again to show again. */
        void show(Activity activity) {
            Ad ad = new Ad(adUnitId, null);
            if (!ready || activity == null) {
                if (listener != null) listener.onAdDisplayFailed(ad, new Error(-23, "Ad not ready to show"));
                return;
            }
            ready = false;
            PlaceholderAd.showFullScreen(activity,
                    () -> { if (listener != null) listener.onAdDisplayed(ad); },
                    () -> { if (listener != null) listener.onAdClicked(ad); },
                    () -> { if (listener != null) listener.onAdHidden(ad); });
        }
    }
}
