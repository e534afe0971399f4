/*
 * Static entry points for reading cached ads by key and for building loader groups from requests
 * or keys.
 */
package com.library.ad.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    private AdManager() {}

    @SuppressWarnings("unchecked")
    public static <AdData> AdData get(String key) {
        // AdCache.get evicts an ad that has expired or used up its shows and returns null for it.
        CachedAd<?> cachedAd = AdCache.get(key);
        if (cachedAd != null && cachedAd.isValid()) {
            // Showing with no container still counts one show. The interstitial view displays the
            // ad if it is ready, while the banner view places nothing and returns false. The
            // result is ignored, and the ad data is returned in both cases, cast unchecked to the
            // caller's type.
            cachedAd.show(null, null);
            return (AdData) cachedAd.getAdData();
        }
        return null;
    }

    public static boolean isValid(String key) {
        return AdCache.isValid(key);
    }

    public static AdLoader getOrCreateGroup(AdRequest2<?>... adRequests) {
        Collection<String> keys = new ArrayList<>(adRequests.length);
        for (AdRequest2<?> request : adRequests) {
            keys.add(request.getKey());
        }
        // Group key example: requests keyed a and b give a_b. An existing loader under that key is
        // reused; otherwise a new loader gets a copy of the requests.
        String key = TextUtils.join("_", keys);
        AdLoader loader = AdRegistry.instance.getLoader(key);
        return loader == null ? new AdLoader(Arrays.copyOf(adRequests, adRequests.length)) : loader;
    }

    public static AdLoader createGroup(String... adKeys) {
        return new AdLoader(Arrays.copyOf(adKeys, adKeys.length));
    }
}
