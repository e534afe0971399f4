/* Stand-in for Google Mobile Ads' ResponseInfo (see MobileAds): which ad unit a response was for. */
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String adUnitId;

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "ResponseInfo(adUnitId=" + adUnitId + ")";
    }
}
