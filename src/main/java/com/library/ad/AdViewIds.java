/*
 * Gives ad binding code one set of view ids to look up in any ad layout; a layout that shows one
 * of these parts must declare its view under the matching id.
 */
package com.library.ad;

/**
 * View ids in the ad layouts. The family banner (FamilyAdView) and the self ad dialog show the
 * same parts of a family app, so both name the same ids.
 */
public final class AdViewIds {
    public static final int coverViewId = R.id.ad_cover;
    public static final int titleViewId = R.id.ad_title;
    public static final int bodyViewId = R.id.ad_body;
    public static final int iconViewId = R.id.ad_icon;
    public static final int actionViewId = R.id.ad_action;
    public static final int closeButton = R.id.ad_close;
}
