/*
 * Puts a loaded MaxAdView inside the container that BaseAdView builds and ties its refresh and
 * teardown to the host lifecycle. placeAd can draw a frame, moves the view out of any earlier
 * parent and adds it with auto-refresh turned on. Pause and resume stop and restart refresh, and
 * destroy releases the view before the base class sends the close event.
 */
package com.library.ad.applovin;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.applovin.mediation.ads.MaxAdView;
import com.library.ad.core.BaseAdView;

import app.util.AndroidUtilsKt;

import kotlin.Pair;

public final class AppLovinBannerView extends BaseAdView<MaxAdView> {

    @Override
    protected boolean placeAd(ViewGroup adContainer, MaxAdView adData, BaseAdView.FrameConfig frameConfig) {
        boolean placed;
        if (adContainer != null) {
            // Example: the default FrameConfig of 2 by 2 dp gives 2 dp of padding on every side
            // and a 2 dp stroke in the frame color; the stroke width always follows the vertical
            // size.
            if (frameConfig != null) {
                Pair<Integer, Integer> frameSize = frameConfig.getFrameSizeDp();
                int color = frameConfig.getFrameColor();
                int horizontalPx = AndroidUtilsKt.dpToPx(frameSize.getFirst().intValue());
                int verticalPx = AndroidUtilsKt.dpToPx(frameSize.getSecond().intValue());
                adContainer.setPadding(horizontalPx, verticalPx, horizontalPx, verticalPx);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(verticalPx, color);
                adContainer.setBackground(drawable);
            }
            ViewParent parent = adData.getParent();
            ViewGroup oldParent;
            if (parent instanceof ViewGroup) {
                oldParent = (ViewGroup) parent;
            } else {
                oldParent = null;
            }
            // A view may have only one parent, so a view reused from an earlier placement must be
            // detached first, or addView throws.
            if (oldParent != null) {
                oldParent.removeView(adData);
            }
            adData.startAutoRefresh();
            adContainer.addView(adData);
            placed = true;
        } else {
            placed = false;
        }
        return placed;
    }

    @Override
    protected void onAdDestroy(MaxAdView adData) {
        if (adData != null) {
            adData.destroy();
        }
        super.onAdDestroy(adData);
    }

    @Override
    protected void onAdPause(MaxAdView adData) {
        if (adData != null) {
            adData.stopAutoRefresh();
        }
    }

    @Override
    protected void onAdResume(MaxAdView adData) {
        if (adData != null) {
            adData.startAutoRefresh();
        }
    }
}
