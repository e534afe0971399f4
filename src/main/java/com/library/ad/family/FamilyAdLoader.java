/*
 * Serves one family ad through the AdRequest2 pipeline, keyed by the host's flag and rendered by
 * FamilyAdView.
 */
package com.library.ad.family;

import android.app.Activity;

import com.library.ad.core.AdRequest2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FamilyAdLoader extends AdRequest2<FamilyAd> {
    private final boolean onePerFlag;

    public FamilyAdLoader(boolean onePerFlag) {
        super(FamilyAd.Companion.currentFlag(), FamilyAdView.class);
        this.onePerFlag = onePerFlag;
    }

    public FamilyAdLoader(boolean onePerFlag, int mask, DefaultConstructorMarker marker) {
        // Bit 0 of mask forces onePerFlag to true: mask 1 gives true, and mask 0 keeps the value
        // passed in.
        this((mask & 1) != 0 ? true : onePerFlag);
    }

    @Override
    protected boolean requiresNetwork() {
        // Ads come only from local resources.
        return false;
    }

    @Override
    protected void load(Activity activity) {
        // Reports success with the found ad, or "No fill" when findAd returns null.
        FamilyAd ad = FamilyAd.Companion.findAd(onePerFlag);
        if (ad != null) {
            succeed("network_success", ad);
        } else {
            fail("network_failure", "No fill");
        }
    }
}
