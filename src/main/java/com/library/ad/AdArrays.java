package com.library.ad;

/** Array resources of the ad library. */
public final class AdArrays {
    /** The flags of the family apps FamilyAd loads, in order. */
    public static final int familyAdsArrayId = R.array.family_ads;
}
