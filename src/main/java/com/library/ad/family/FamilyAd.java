/*
 * Builds in-app ads for sibling apps from local Android resources named by a flag, and picks which
 * of them to show. For a flag such as "x", loadAd reads family_package_x, family_title_x,
 * family_body_x, family_action_x, family_icon_x, family_cover_x and the optional
 * family_action_color_x, and returns null if any required one is missing. loadFamilyAds runs
 * loadAd over every flag in a string array. loadAds and findAd then drop the nulls and any ad
 * whose package is already installed on the device. currentFlag maps the host's own package name
 * to its flag, and openPackage uses that flag as the store referrer source.
 */
package com.library.ad.family;

import android.graphics.drawable.Drawable;

import com.library.ad.AdArrays;
import com.library.ad.AdConstants;

import app.base.AppState;
import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FamilyAd {
    /**
     * The single instance through which FamilyAdLoader, FamilyAdView and fromFlag reach the
     * loading helpers.
     */
    public static final Companion Companion = new Companion(null);

    // Maps a host app's package name to the flag it uses for family ads.
    private static final Map<String, String> packagesMap = MapsKt.mapOf(
            TuplesKt.to(StringUtils.getString(AdConstants.flagKey1), StringUtils.getString(AdConstants.flagValue1)),
            TuplesKt.to(StringUtils.getString(AdConstants.flagKey2), StringUtils.getString(AdConstants.flagValue2)),
            TuplesKt.to(StringUtils.getString(AdConstants.flagKey3), StringUtils.getString(AdConstants.flagValue3)),
            TuplesKt.to(StringUtils.getString(AdConstants.flagKey4), StringUtils.getString(AdConstants.flagValue4)),
            TuplesKt.to(StringUtils.getString(AdConstants.flagKey5), StringUtils.getString(AdConstants.flagValue5)),
            TuplesKt.to(StringUtils.getString(AdConstants.flagKey6), StringUtils.getString(AdConstants.flagValue6)),
            TuplesKt.to(StringUtils.getString(AdConstants.flagKey7), StringUtils.getString(AdConstants.flagValue7)));

    /**
     * packageName, title, body, action, icon and cover are non-null in every instance loadAd
     * builds. actionColor is null when no color resource resolves.
     */
    private final String flag;
    private final String packageName;
    private final String title;
    private final String body;
    private final String action;
    private final Drawable icon;
    private final Drawable cover;
    private final Integer actionColor;

    public FamilyAd(String flag, String packageName, String title, String body, String action, Drawable icon,
            Drawable cover, Integer actionColor) {
        this.flag = flag;
        this.packageName = packageName;
        this.title = title;
        this.body = body;
        this.action = action;
        this.icon = icon;
        this.cover = cover;
        this.actionColor = actionColor;
    }

    /**
     * Companion.loadAd for Kotlin callers, which cannot reach the Companion field past the nested
     * class of the same name.
     */
    public static FamilyAd fromFlag(String flag) {
        return Companion.loadAd(flag);
    }

    public static final Map<String, String> getPackagesMap() {
        return packagesMap;
    }

    public final String getAction() {
        return action;
    }

    public final Integer getActionColor() {
        return actionColor;
    }

    public final String getBody() {
        return body;
    }

    public final Drawable getCover() {
        return cover;
    }

    /**
     * Compares all eight fields with null-safe equality, in the same order hashCode combines them.
     * loadAds' distinct step depends on this to spot duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FamilyAd)) {
            return false;
        }
        FamilyAd other = (FamilyAd) o;
        if (!Objects.equals(flag, other.flag)) {
            return false;
        }
        if (!Objects.equals(packageName, other.packageName)) {
            return false;
        }
        if (!Objects.equals(title, other.title)) {
            return false;
        }
        if (!Objects.equals(body, other.body)) {
            return false;
        }
        if (!Objects.equals(action, other.action)) {
            return false;
        }
        if (!Objects.equals(icon, other.icon)) {
            return false;
        }
        if (!Objects.equals(cover, other.cover)) {
            return false;
        }
        if (!Objects.equals(actionColor, other.actionColor)) {
            return false;
        }
        return true;
    }

    public final String getFlag() {
        return flag;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final String getPackageName() {
        return packageName;
    }

    @Override
    public int hashCode() {
        // Uses the multiply-by-31 scheme over the fields in equals' order. Only actionColor is
        // checked for null, adding 0 when absent, so the other seven fields must be non-null here.
        int result = ((((((flag.hashCode() * 31 + packageName.hashCode()) * 31 + title.hashCode()) * 31
                + body.hashCode()) * 31 + action.hashCode()) * 31 + icon.hashCode()) * 31 + cover.hashCode()) * 31;
        Integer actionColor = this.actionColor;
        return result + (actionColor == null ? 0 : actionColor.hashCode());
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "FamilyAd(flag=" + flag + ", packageName=" + packageName + ", title=" + title + ", body=" + body
                + ", action=" + action + ", icon=" + icon + ", cover=" + cover + ", actionColor=" + actionColor + ")";
    }

    /**
     * Holds no state, so each call reads the resources again and builds new FamilyAd instances.
     */
    public static final class Companion {
        private Companion() {}

        /**
         * Only delegates to the private constructor and ignores the marker. The FamilyAd field
         * passes null for it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Keeps null entries for flags whose resources could not be resolved.
        private final List<FamilyAd> loadFamilyAds() {
            // This array sets the order in which findAd and loadAds search.
            String[] flags = StringUtils.getStringArray(AdArrays.familyAdsArrayId);
            ArrayList<FamilyAd> list = new ArrayList<>(flags.length);
            for (String flag : flags) {
                FamilyAd ad = FamilyAd.Companion.loadAd(flag);
                if (ad == null) {
                    // Logs an error that names the flag and the six required resource names built
                    // from it, e.g. R.string.family_package_x for flag x.
                    AndroidUtilsKt.logError("FamilyAd",
                            "\u89e3\u6790\u81ea\u6709\u5e7f\u544a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u5df2\u914d\u7f6e\u6807\u8bc6\u4e3a"
                            + flag + "\u7684\u8d44\u6e90\uff0c\u5fc5\u987b\u5305\u62ec\uff08R.string.family_package_" + flag
                            + ", R.string.family_title_" + flag + ", R.string.family_body_" + flag
                            + ", R.string.family_action_" + flag + ", R.drawable.family_icon_" + flag
                            + ", R.drawable.family_cover_" + flag + "\uff09");
                } else {
                    AndroidUtilsKt.logDebug("FamilyAd", "FamilyAd:" + flag);
                }
                // The null is added too, so the list keeps one slot per flag in array order.
                // Callers filter the nulls out.
                list.add(ad);
            }
            return list;
        }

        private final Integer resolveColor(String resourceName) {
            // A resId of 0 is read as a missing resource. Unlike the string and drawable lookups,
            // this returns null without logging, which matches loadAd treating the color as
            // optional.
            int resId = StringUtils.getResourceId(resourceName, "color");
            Integer color = null;
            if (resId == 0) {
                return null;
            }
            // Any exception while reading the color leaves color null, whatever the build type.
            try {
                color = StringUtils.getColor(resId);
            } catch (Exception e) {
                AppState.isDebuggable();
            }
            return color;
        }

        private final Drawable resolveDrawable(String resourceName) {
            int resId = StringUtils.getResourceId(resourceName, "drawable");
            Drawable drawable = null;
            // A resId of 0 means the drawable does not exist; this is logged at debug level and
            // null is returned.
            if (resId == 0) {
                AndroidUtilsKt.logDebug("FamilyAd", "\u4e0d\u5b58\u5728\uff1a" + resourceName);
                return null;
            }
            try {
                drawable = StringUtils.getDrawable(resId);
            } catch (Exception e) {
                if (AppState.isDebuggable()) {
                    throw e;
                }
            }
            return drawable;
        }

        private final String resolveString(String resourceName) {
            int resId = StringUtils.getResourceId(resourceName, "string");
            String text = null;
            if (resId == 0) {
                AndroidUtilsKt.logDebug("FamilyAd", "\u4e0d\u5b58\u5728\uff1a" + resourceName);
                return null;
            }
            try {
                text = StringUtils.getString(resId);
            } catch (Exception e) {
                // Follows the same rule as resolveDrawable: rethrow in debuggable builds, return
                // null otherwise.
                if (AppState.isDebuggable()) {
                    throw e;
                }
            }
            return text;
        }

        /**
         * Each helper below builds a resource name by appending the flag to a fixed prefix, e.g.
         * flag x gives family_action_x.
         */
        private final String getActionText(String flag) {
            return resolveString("family_action_" + flag);
        }

        private final Integer getActionColorFor(String flag) {
            return resolveColor("family_action_color_" + flag);
        }

        private final String getBodyText(String flag) {
            return resolveString("family_body_" + flag);
        }

        private final Drawable getCoverDrawable(String flag) {
            return resolveDrawable("family_cover_" + flag);
        }

        private final Drawable getIconDrawable(String flag) {
            return resolveDrawable("family_icon_" + flag);
        }

        private final String getPackageText(String flag) {
            return resolveString("family_package_" + flag);
        }

        private final String getTitleText(String flag) {
            return resolveString("family_title_" + flag);
        }

        public final String currentFlag() {
            // If the host's package name is a key in packagesMap, its mapped value is the flag.
            // Otherwise the package name itself serves as the flag.
            String flag = FamilyAd.getPackagesMap().get(AppState.getAppContext().getPackageName());
            return flag == null ? AppState.getAppContext().getPackageName() : flag;
        }

        /**
         * Drops unresolved ads and ads whose target app is already installed, then keeps the first
         * four different ones.
         */
        public final List<FamilyAd> loadAds() {
            Collection<FamilyAd> available = new ArrayList<>();
            for (FamilyAd ad : loadFamilyAds()) {
                if (ad != null && !FamilyAdKt.isInstalled(ad)) {
                    available.add(ad);
                }
            }
            // distinct keeps the first of any equal ads. take(4) returns fewer ads when fewer
            // remain, and an empty list when none do.
            return CollectionsKt.take(CollectionsKt.distinct(available), 4);
        }

        public final FamilyAd loadAd(String flag) {
            // Required values are checked in this order, and the first missing one ends the load
            // with null, so later resources are never read.
            String packageName = getPackageText(flag);
            if (packageName == null) {
                return null;
            }
            String title = getTitleText(flag);
            if (title == null) {
                return null;
            }
            String body = getBodyText(flag);
            if (body == null) {
                return null;
            }
            String action = getActionText(flag);
            if (action == null) {
                return null;
            }
            Drawable icon = getIconDrawable(flag);
            if (icon == null) {
                return null;
            }
            Drawable cover = getCoverDrawable(flag);
            if (cover == null) {
                return null;
            }
            // The color is optional, so a null still yields an ad; FamilyAdView then leaves the
            // button background unchanged.
            Integer actionColor = getActionColorFor(flag);
            return new FamilyAd(flag, packageName, title, body, action, icon, cover, actionColor);
        }

        public final void openPackage(String packageName, String refererLabel) {
            String flag = currentFlag();
            // The referrer source is "family_" plus the host's flag, e.g. "family_x" when
            // currentFlag returns x. The target package and the label are passed through
            // unchanged.
            AndroidUtilsKt.openAppStoreWithReferrer(AppState.getAppContext(), packageName, "family_" + flag,
                    refererLabel);
        }

        /**
         * Returns the first loaded ad whose app is not installed, or null; with onePerFlag the
         * unresolved flags are dropped from the list first.
         */
        public final FamilyAd findAd(boolean onePerFlag) {
            if (onePerFlag) {
                // Both branches return the first ad in array order that resolved and whose package
                // is not installed. They return null when no ad qualifies.
                for (FamilyAd ad : CollectionsKt.filterNotNull(loadFamilyAds())) {
                    if (ad != null && !FamilyAdKt.isInstalled(ad)) {
                        return ad;
                    }
                }
                return null;
            }
            for (FamilyAd ad : loadFamilyAds()) {
                if (ad != null && !FamilyAdKt.isInstalled(ad)) {
                    return ad;
                }
            }
            return null;
        }
    }
}
