/*
 * Places a loaded AdMob banner into a container, optionally framing it, and destroys the banner
 * when the ad is torn down. placeAd returns false only when no container is given.
 */
package com.library.ad.admob;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.util.AndroidUtilsKt;

import com.google.android.gms.ads.AdView;
import com.library.ad.core.BaseAdView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class AdMobBannerView extends BaseAdView<AdView> {
    @Override
    protected boolean placeAd(ViewGroup parentViewGroup, AdView adData, BaseAdView.FrameConfig frameConfig) {
        Intrinsics.checkNotNullParameter(adData, "adData");
        if (parentViewGroup == null) {
            return false;
        }
        // The first dp value pads left and right and the second pads top and bottom; the stroke
        // width uses the vertical size, so an (8, 4) frame pads 8 dp sideways and 4 dp vertically
        // with a 4 dp border.
        if (frameConfig != null) {
            Pair<Integer, Integer> frameSizeDp = frameConfig.getFrameSizeDp();
            int frameColor = frameConfig.getFrameColor();
            int horizontalPx = AndroidUtilsKt.dpToPx(frameSizeDp.getFirst().intValue());
            int verticalPx = AndroidUtilsKt.dpToPx(frameSizeDp.getSecond().intValue());
            parentViewGroup.setPadding(horizontalPx, verticalPx, horizontalPx, verticalPx);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(verticalPx, frameColor);
            parentViewGroup.setBackground(gradientDrawable);
        }
        // A view can have only one parent, so the banner is detached from any earlier container
        // before it is added.
        ViewParent parent = adData.getParent();
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup != null) {
            viewGroup.removeView(adData);
        }
        parentViewGroup.addView(adData);
        return true;
    }

    @Override
    protected void onAdDestroy(AdView adData) {
        // Releases the AdView before the base class's own cleanup.
        if (adData != null) {
            adData.destroy();
        }
        super.onAdDestroy(adData);
    }
}
