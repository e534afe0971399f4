/* Stand-in for AppLovin MAX's AppLovinSdkConfiguration (see AppLovinSdk): handed over when the SDK is ready. */
package com.applovin.sdk;

/**
 * Empty here, unlike the real configuration, which reports values such as the country code.
 */
public final class AppLovinSdkConfiguration {
}
