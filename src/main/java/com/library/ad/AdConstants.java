/*
 * Pairs string resources by number: flagKeyN and flagValueN describe the same family app, so a new
 * app needs both fields under the next number, and only the number links a package to its flag.
 */
package com.library.ad;

/** The family apps FamilyAd knows: each app's package (flagKey) and the flag it goes by (flagValue). */
public final class AdConstants {
    public static final int flagKey1 = R.string.family_package_split;
    public static final int flagValue1 = R.string.family_flag_split;
    public static final int flagKey2 = R.string.family_package_gif33;
    public static final int flagValue2 = R.string.family_flag_gif33;
    public static final int flagKey3 = R.string.family_package_wifi;
    public static final int flagValue3 = R.string.family_flag_wifi;
    public static final int flagKey4 = R.string.family_package_video;
    public static final int flagValue4 = R.string.family_flag_video;
    public static final int flagKey5 = R.string.family_package_qr;
    public static final int flagValue5 = R.string.family_flag_qr;
    public static final int flagKey6 = R.string.family_package_file;
    public static final int flagValue6 = R.string.family_flag_file;
    public static final int flagKey7 = R.string.family_package_mp3;
    public static final int flagValue7 = R.string.family_flag_mp3;
}
