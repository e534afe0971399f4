/*
 * Holds the ad library's process-wide setup and state. initAds takes the Application and starts
 * AdMob, failing fast when the AdMob app id string is blank. It then configures and starts
 * AppLovin with the "max" mediation provider and, in debuggable builds, registers test device ids.
 * attach swaps in the caller's forbidden-ad predicate and binds the host activity. getAdSize turns
 * a frame config into an anchored adaptive banner size.
 */
package com.library.ad;

import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.library.ad.core.BaseAdView;

import app.base.AppState;
import app.base.BaseActivity;
import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import com.library.ad.config.RemoteAdLoader;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.Set;

public final class AdUtil {
    public static final AdUtil instance = new AdUtil();
    /**
     * Read through getForbiddenAd; it starts as ForbiddenAdDefault and is replaced on each attach
     * call.
     */
    private static Function0<Boolean> forbiddenAd;

    static {
        forbiddenAd = ForbiddenAdDefault.instance;
    }

    private AdUtil() {
    }

    private final void initAdMob(Application app) {
        String admobAppId = app.getString(R.string.admob_app_id);
        Intrinsics.checkNotNullExpressionValue(admobAppId, "app.getString(R.string.admob_app_id)");
        AndroidUtilsKt.logDebug("AdUtil", "admobId:" + admobAppId);
        if (StringsKt.isBlank(admobAppId)) {
            // Thrown before MobileAds.initialize, so a blank id stops setup instead of starting
            // the SDK without one.
            throw new RuntimeException("R.string.admob_app_id不能为空，必须和admob后台的值严格对应");
        }
        MobileAds.initialize(app);
    }

    /**
     * Only logs; no ad loading is started from here.
     */
    private static final void onAppLovinInitialized(AppLovinSdkConfiguration configuration) {
        AndroidUtilsKt.logDebug("AdUtil", "AppLovin SDK is initialized, start loading ads");
    }

    private final void initTestDevices() {
        if (AppState.isDebuggable()) {
            // Runs only in debuggable builds; the ids come from RemoteAdLoader.admobTestIds.
            String[] testIds = StringUtils.toStringArray(RemoteAdLoader.admobTestIds);
            String testIdsText = Arrays.toString(testIds);
            Intrinsics.checkNotNullExpressionValue(testIdsText, "java.util.Arrays.toString(this)");
            AndroidUtilsKt.logDebug("AdUtil", "admobTestIds:" + testIdsText);
            // The set drops duplicate ids before they reach the request configuration.
            Set<String> testIdSet = SetsKt.setOf(Arrays.copyOf(testIds, testIds.length));
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(CollectionsKt.toList(testIdSet));
            MobileAds.setRequestConfiguration(builder.build());
        }
    }

    public final AdSize getAdSize(BaseAdView.FrameConfig frameConfig, Integer width) {
        int frameSizeDp = 0;
        // A null config or a null frame size leaves the frame at 0 dp.
        if (frameConfig != null) {
            Pair<Integer, Integer> frameSize = frameConfig.getFrameSizeDp();
            if (frameSize != null) {
                frameSizeDp = frameSize.getFirst();
            }
        }
        // The default width is the screen width minus the horizontal frame on both sides: a 360 dp
        // screen with an 8 dp frame gives 344 dp.
        if (width == null) {
            width = Integer.valueOf(AndroidUtilsKt.getScreenWidthDp() - (frameSizeDp * 2));
        }
        AdSize currentOrientationAnchoredAdaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AppState.getAppContext(), width.intValue());
        Intrinsics.checkNotNullExpressionValue(currentOrientationAnchoredAdaptiveBannerAdSize, "getCurrentOrientationAnc…AdSize(appContext, width)");
        return currentOrientationAnchoredAdaptiveBannerAdSize;
    }

    public final Function0<Boolean> getForbiddenAd() {
        return forbiddenAd;
    }

    public final void initAds(Application app) {
        Intrinsics.checkNotNullParameter(app, "app");
        initAdMob(app);
        // Verbose logging follows the debuggable flag, so release builds do not log verbosely.
        AppLovinSdk.getInstance(app).getSettings().setVerboseLogging(AppState.isDebuggable());
        AppLovinSdk.getInstance(app).setMediationProvider("max");
        AppLovinSdk.getInstance(app).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                AdUtil.onAppLovinInitialized(appLovinSdkConfiguration);
            }
        });
        initTestDevices();
    }

    public final void attach(BaseActivity host, Function0<Boolean> forbiddenAdProvider) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(forbiddenAdProvider, "forbiddenAd");
        // Stored statically, so the last attached predicate applies to every later getForbiddenAd
        // call.
        forbiddenAd = forbiddenAdProvider;
        AdHost.instance.bindHost(host);
    }
}
