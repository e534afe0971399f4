package com.library.ad;

import com.google.android.gms.ads.AdSize;
import com.library.ad.core.BaseAdView;

import app.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AdExtensionsKt {
    public static final AdSize toAdSize(BaseAdView.FrameConfig frameConfig) {
        Intrinsics.checkNotNullParameter(frameConfig, "<this>");
        // Mask 2 marks the width as omitted, so the width comes from screen width minus frame.
        return AdUtil.getAdSizeDefault$default(AdUtil.instance, frameConfig, null, 2, null);
    }

    public static final BaseActivity getAdHost() {
        // Null before any bind or after the bound host is destroyed.
        return AdHost.instance.getHost();
    }
}
