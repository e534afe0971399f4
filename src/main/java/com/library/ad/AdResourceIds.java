package com.library.ad;

/** Resource ids of the ad library's values. */
public final class AdResourceIds {
    /** The default colour of an ad's frame. */
    public static final int res_bg_ad = R.color.bg_ad;
}
