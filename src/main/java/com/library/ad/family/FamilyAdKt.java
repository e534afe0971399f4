/*
 * Tells whether an ad's target package is installed on this device.
 */
package com.library.ad.family;

import app.util.AndroidUtilsKt;

public final class FamilyAdKt {
    public static final boolean isInstalled(FamilyAd ad) {
        return AndroidUtilsKt.isAppInstalled(ad.getPackageName());
    }
}
