package com.library.ad.core;

public interface AdEventListener {

    void onAdShow(String key);

    void onAdClose(String key);

    void onAdClick(String key);

    /**
     * Empty no-op bodies that implementers can delegate to.
     */
    final class AdEventListenerDefaults {
        public static void defaultShow(AdEventListener adEventListener, String key) {
        }

        public static void defaultClick(AdEventListener adEventListener, String key) {
        }

        public static void defaultClose(AdEventListener adEventListener, String key) {
        }
    }
}
