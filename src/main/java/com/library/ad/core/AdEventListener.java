/*
 * Receives show, click and close events for an ad key from AdEventManager. Each method defaults to
 * doing nothing, so an implementer overrides only the events it needs.
 */
package com.library.ad.core;

public interface AdEventListener {

    default void onAdShow(String key) {
        AdEventListenerDefaults.defaultShow(this, key);
    }

    default void onAdClose(String key) {
        AdEventListenerDefaults.defaultClose(this, key);
    }

    default void onAdClick(String key) {
        AdEventListenerDefaults.defaultClick(this, key);
    }

    final class AdEventListenerDefaults {
        public static void defaultShow(AdEventListener adEventListener, String key) {
        }

        public static void defaultClick(AdEventListener adEventListener, String key) {
        }

        public static void defaultClose(AdEventListener adEventListener, String key) {
        }
    }
}
