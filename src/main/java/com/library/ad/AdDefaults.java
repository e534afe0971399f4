package com.library.ad;

/** Defaults of the ad library. */
public final class AdDefaults {
    /**
     * The self ad's flags when its remote config cannot be read: the built-in gif33 first, then
     * the flags of the config's default (app.remoteconfig.AdConfig's fun_self_ad), comma-separated.
     */
    public static final String selfAdFlags = "gif33,wifi,video,qr,file,mp3";
}
