/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk), not a class of the real
 * SDK: the MaxAd and MaxError its events carry. Its ads are the Google Mobile Ads stand-in's
 * placeholder (PlaceholderAd).
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

final class Placeholder {
    private Placeholder() {
    }

    static final class Ad implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;

        Ad(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        @Override
        public String toString() {
            return "MaxAd(adUnitId=" + adUnitId + ", format=" + format + ", network=placeholder)";
        }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
