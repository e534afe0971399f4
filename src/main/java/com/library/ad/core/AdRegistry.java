/*
 * Keeps two process-wide maps reached through the single instance: one from string keys to
 * loaders, and one from keys to requests in flight. Requests register themselves when started and
 * remove themselves once finished. Putting an entry under a key already present replaces the
 * earlier one, and looking up an absent key returns null.
 */
package com.library.ad.core;

import app.util.AndroidUtilsKt;

import java.util.HashMap;

import kotlin.Lazy;

/**
 * 通用注册表
 */
public final class AdRegistry {
    public static final AdRegistry instance = new AdRegistry();

    /**
     * Each map is built on the first getValue of its Lazy, so a registry that is never used
     * allocates neither map.
     */
    private static final Lazy<HashMap<String, AdRequest2<?>>> requestsLazy = AndroidUtilsKt.lazyNone(() -> new HashMap<String, AdRequest2<?>>());
    private static final Lazy<HashMap<String, AdLoader>> loadersLazy = AndroidUtilsKt.lazyNone(() -> new HashMap<String, AdLoader>());

    private HashMap<String, AdRequest2<?>> getRequests() {
        return requestsLazy.getValue();
    }

    private HashMap<String, AdLoader> getLoaders() {
        return loadersLazy.getValue();
    }

    public void registerLoader(String key, AdLoader loader) {
        getLoaders().put(key, loader);
    }

    public void registerRequest(AdRequest2<?> req) {
        getRequests().put(req.getKey(), req);
    }

    public AdLoader getLoader(String key) {
        return getLoaders().get(key);
    }

    public AdRequest2<?> getRequest(String key) {
        return getRequests().get(key);
    }

    public void removeLoader(String key) {
        getLoaders().remove(key);
    }

    public void removeRequest(String key) {
        getRequests().remove(key);
    }

    private AdRegistry() {
    }

}
