/*
 * Receives each finished request: either a failure, or a cached ad with its timeout flag.
 */
package com.library.ad.core;

public interface RequestListener {
    void onRequestFailed(AdRequest2<?> req);

    void onRequestCompleted(AdRequest2<?> req, CachedAd<?> cachedAd, boolean timedOut);
}
