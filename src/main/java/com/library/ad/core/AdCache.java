/*
 * Keeps loaded ads by key in a static map and holds on only to entries that are still valid under
 * their own expiry and show-count rules. register stores a valid ad and replaces any earlier ad
 * with the same key. isValid and get evict and release an entry the first time they find it
 * invalid.
 */
package com.library.ad.core;

import java.util.HashMap;

/**
 * ---------------------------------------------------------
 * 我们对广告进行缓存 有效期
 * <p>
 * ---------------------------------------------------------
 */
public final class AdCache {
    public static final AdCache INSTANCE = new AdCache();
    private static final HashMap<String, CachedAd<?>> cache = new HashMap<>(20);

    private AdCache() {}

    /**
     * A null or already invalid ad is not stored, and false is returned.
     */
    public static <AdData> boolean register(CachedAd<? extends AdData> cachedAd) {
        boolean valid;
        if (cachedAd != null) {
            valid = cachedAd.isValid();
            if (valid) {
                cache.put(cachedAd.getKey(), cachedAd);
            }
        } else {
            valid = false;
        }
        return valid;
    }

    public static CachedAd<?> get(String key) {
        return isValid(key) ? cache.get(key) : null;
    }

    public static boolean isValid(String key) {
        CachedAd<?> cachedAd = cache.get(key);
        boolean valid;
        if (cachedAd != null) {
            valid = cachedAd.isValid();
            if (!valid) {
                cachedAd.release();
                cache.remove(key);
            }
        } else {
            valid = false;
        }
        return valid;
    }
}
