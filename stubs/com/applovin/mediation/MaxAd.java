/* Stand-in for AppLovin MAX's MaxAd (see com.applovin.sdk.AppLovinSdk): the ad an event is about. */
package com.applovin.mediation;

/**
 * Has none of the real MaxAd's getters, such as getAdUnitId or getNetworkName.
 */
public interface MaxAd {
}
