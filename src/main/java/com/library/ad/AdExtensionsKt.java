package com.library.ad;

import com.google.android.gms.ads.AdSize;
import com.library.ad.core.BaseAdView;

import app.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AdExtensionsKt {
    public static final AdSize toAdSize(BaseAdView.FrameConfig frameConfig) {
        Intrinsics.checkNotNullParameter(frameConfig, "<this>");
        // With no width given, the width comes from screen width minus frame.
        return AdUtil.instance.getAdSize(frameConfig, null);
    }

    public static final BaseActivity getAdHost() {
        // Null before any bind or after the bound host is destroyed.
        return AdHost.instance.getHost();
    }
}
