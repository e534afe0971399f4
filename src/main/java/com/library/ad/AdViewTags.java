package com.library.ad;

/** View tag keys of the ad library; setTag(int, Object) takes only resource ids. */
public final class AdViewTags {
    /** On an ad container: the BaseAdView that placed its ad. */
    public static final int OWNER = R.id.ad_view_owner;
}
