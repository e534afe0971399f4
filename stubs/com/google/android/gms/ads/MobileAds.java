/*
 * Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), which no registry here
 * serves: only the members the app calls. There is no ad server behind the stand-in, nothing to
 * start or configure: its loads fill with a plain placeholder ad (see PlaceholderAd).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    /**
     * Ignored here; the real call applies it to later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
