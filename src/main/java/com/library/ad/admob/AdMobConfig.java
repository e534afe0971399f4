/*
 * Reports AdMob as enabled only in debuggable builds and only when the static enabled flag is
 * true.
 */
package com.library.ad.admob;

import app.base.AppState;

public final class AdMobConfig {
    public static final AdMobConfig instance = new AdMobConfig();
    private static boolean enabled;

    private AdMobConfig() {
    }

    public final boolean isEnabled() {
        return AppState.isDebuggable() && enabled;
    }
}
