/* Stand-in for AppLovin MAX's AppLovinSdkSettings (see AppLovinSdk). */
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        // Only stored: nothing here logs.
        this.verboseLogging = verboseLogging;
    }
}
