package com.library.ad;

/** Layouts of the ad library's ad views. */
public final class AdLayouts {
    /** FamilyAdView's banner. */
    public static final int familyAdLayout = R.layout.view_family_ad;
}
