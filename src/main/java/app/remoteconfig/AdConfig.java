/*
 * Holds the local fallback JSON for remote-config keys and reads every key through one shared
 * path. Loading the class fills remoteDefaults and passes it once to
 * FirebaseRemoteConfig.setDefaultsAsync. Each public getter on the singleton instance then calls
 * getString, which prefers the fetched or remote default value and falls back to the same map
 * entry. Values come back as raw JSON text, so parsing them and choosing between entries is left
 * to callers.
 */
package app.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

    /**
     * 广告及功能开关的远端配置，本地默认值在此注册
     */
    public final class AdConfig {
        /**
         * Sole instance. Reading it first triggers class initialization, so the static block below
         * has already run by the time any getter is called.
         */
        public static final AdConfig instance = new AdConfig();
        /**
         * Maps each key to its default JSON text. The same map is handed to setDefaultsAsync and
         * read by getString, so changing a default here affects both paths at once.
         */
        private static final HashMap<String, Object> remoteDefaults = new HashMap<>();

        static {
            // App Open 广告
            remoteDefaults.put("ad_am_app_open", "{\"unitId\":\"ADMOB_APP_OPEN_UNIT_ID\",\"intervalMinute\":210,\"cacheMinute\":240,\"enable\":true}");
            // ad_app_open has a type field that ad_am_app_open lacks, and both are single JSON
            // objects. The ad page keys that follow are arrays of entries, each with source,
            // unitId, type, priority and enable.
            remoteDefaults.put("ad_app_open", "{\"unitId\":\"APPLOVIN_APP_OPEN_UNIT_ID\", \"type\":\"al\", \"intervalMinute\":210,\"cacheMinute\":240,\"enable\":true}");
            // Convert 页底部 Banner 广告
            remoteDefaults.put("ad_convert_bottom", "[{\"source\":\"am\",\"unitId\":\"ADMOB_CONVERT_BANNER_UNIT_ID\",\"type\":\"banner\",\"priority\":1,\"enable\":true},{\"source\":\"al\",\"unitId\":\"APPLOVIN_CONVERT_BANNER_UNIT_ID\",\"type\":\"banner\",\"priority\":2,\"enable\":true}]");
            // day_clicks_report is a single comma-separated string, not a JSON array, so whoever
            // reads it has to split and trim it.
            remoteDefaults.put("fun_ads_controller", "{\"day_clicks_report\":\"5, 8, 10\",\"day_max_clicks\":10,\"black_list\":\"\"}");
            remoteDefaults.put("fun_billing_guide", "{\"animateIcon\":true,\"userGuide\":true,\"guideMaxTimes\":2,\"guideIntervalDays\":1}");
            // Result 页底部 Banner 广告
            remoteDefaults.put("ad_result_bottom", "[{\"source\":\"am\",\"unitId\":\"ADMOB_RESULT_BANNER_UNIT_ID\",\"type\":\"banner\",\"priority\":1,\"enable\":true},{\"source\":\"al\",\"unitId\":\"APPLOVIN_RESULT_BANNER_UNIT_ID\",\"type\":\"banner\",\"priority\":2,\"enable\":true}]");
            // adFlags, unlike day_clicks_report above, is a real JSON array of strings.
            remoteDefaults.put("fun_self_ad", "{\"adFlags\":[\"wifi\",\"video\",\"qr\",\"file\",\"mp3\"],\"maxTimes\":5,\"intervalHours\":24}");
            // Output 页全屏插屏广告
            remoteDefaults.put("ad_output_interstitial", "[{\"source\":\"am\",\"unitId\":\"ADMOB_OUTPUT_INTERSTITIAL_UNIT_ID\",\"type\":\"interstitial\",\"priority\":3,\"enable\":false},{\"source\":\"al\",\"unitId\":\"APPLOVIN_OUTPUT_INTERSTITIAL_UNIT_ID\",\"type\":\"interstitial\",\"priority\":2,\"enable\":true}]");
            // Main 页底部 Banner 广告
            remoteDefaults.put("ad_main_bottom", "[{\"source\":\"am\",\"unitId\":\"ADMOB_MAIN_BANNER_UNIT_ID\",\"type\":\"banner\",\"priority\":3,\"enable\":false},{\"source\":\"al\",\"unitId\":\"APPLOVIN_MAIN_BANNER_UNIT_ID\",\"type\":\"banner\",\"priority\":2,\"enable\":true}]");
            // Picker 页底部 Banner 广告
            remoteDefaults.put("ad_picker_bottom", "[{\"source\":\"am\",\"unitId\":\"ADMOB_PICKER_BANNER_UNIT_ID\",\"type\":\"banner\",\"priority\":3,\"enable\":false},{\"source\":\"al\",\"unitId\":\"APPLOVIN_PICKER_BANNER_UNIT_ID\",\"type\":\"banner\",\"priority\":2,\"enable\":true}]");
            // Result 页全屏插屏广告
            remoteDefaults.put("ad_result_interstitial", "[{\"source\":\"am\",\"unitId\":\"ADMOB_RESULT_INTERSTITIAL_UNIT_ID\",\"type\":\"interstitial\",\"priority\":3,\"enable\":false},{\"source\":\"al\",\"unitId\":\"APPLOVIN_RESULT_INTERSTITIAL_UNIT_ID\",\"type\":\"interstitial\",\"priority\":2,\"enable\":true}]");
            remoteDefaults.put("fun_rate_guide", "{\"isLegacyStyle\":true,\"minRateStars\":4,\"delayTime\":0}");

            // The defaults are applied asynchronously. Until this task completes, a key with no
            // fetched value reads as the library's empty static default, so getString below
            // answers with the JSON above instead.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(remoteDefaults);
        }

        /**
         * Returns the fetched value when it is non-empty and otherwise the local map entry. A key
         * missing from remoteDefaults that also has no remote value gives null, because the map
         * lookup misses. A remote value set to an empty string cannot override the local default,
         * because it falls into the same branch.
         */
        private static String getString(String key) {
            String rs = FirebaseRemoteConfig.getInstance().getString(key);
            return rs.isEmpty() ? (String) remoteDefaults.get(key) : rs;
        }

        /**
         * Private, so instance is the only object of this class.
         */
        private AdConfig() {
        }

        /**
         * Each getter returns the raw JSON string for one key. Nothing is parsed or kept here, so
         * every call reads the current value again.
         */
        public String getAdAmAppOpen() {
            return getString("ad_am_app_open");
        }

        public String getAdConvertBottom() {
            return getString("ad_convert_bottom");
        }

        public String getAdMainBottom() {
            return getString("ad_main_bottom");
        }

        public String getAdOutputInterstitial() {
            return getString("ad_output_interstitial");
        }

        public String getAdPickerBottom() {
            return getString("ad_picker_bottom");
        }

        public String getAdResultBottom() {
            return getString("ad_result_bottom");
        }

        public String getAdResultInterstitial() {
            return getString("ad_result_interstitial");
        }

        public String getFunAdsController() {
            return getString("fun_ads_controller");
        }

        public String getFunBillingGuide() {
            return getString("fun_billing_guide");
        }

        public String getFunRateGuide() {
            return getString("fun_rate_guide");
        }

        public String getFunSelfAd() {
            return getString("fun_self_ad");
        }
    }
