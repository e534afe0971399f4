/* Stand-in for AppLovin MAX's MaxAdFormat (see com.applovin.sdk.AppLovinSdk): the two ad view formats the app uses. */
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);

    private final String label;
    private final int width;
    private final int height;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    /** The size for the activity's screen: a banner as wide as the screen and 50 dp high, an MREC 300 x 250 dp. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        // The banner height stays at 50 dp here; the real SDK's adaptive banner height can grow
        // with the screen width.
        if (this != BANNER) return new AppLovinSdkUtils.Size(width, height);
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new AppLovinSdkUtils.Size(Math.round(metrics.widthPixels / metrics.density), height);
    }

    @Override
    public String toString() {
        return label;
    }
}
