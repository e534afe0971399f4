/*
 * Wraps one loaded ad with its key, the BaseAdView class that displays it, an expiry time and a
 * show limit. show counts a show, builds a new view instance of that class and binds the ad into a
 * container. isValid combines the expiry and the count, and AdCache drops the entry once isValid
 * turns false.
 */
package com.library.ad.core;

import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.AndroidUtilsKt;

import kotlin.collections.MapsKt;

public final class CachedAd<AdData> {
    private final String key;
    private final AdData adData;
    private final Class<?> adClass;
    private final String layoutName;
    /**
     * Compared with System.currentTimeMillis, so it is an absolute time in epoch milliseconds.
     */
    private final long expireTime;
    private final int maxShows;
    private AtomicInteger showCount;

    public CachedAd(String key, AdData adData, Class<?> adClass, String layoutName, long expireTime, int maxShows) {
        this.key = key;
        this.adData = adData;
        this.adClass = adClass;
        this.layoutName = layoutName;
        this.expireTime = expireTime;
        this.maxShows = maxShows;
        // The count starts at 1 and goes up before each show, so the ad stays valid for maxShows
        // shows. With maxShows 1 the count is 1 before the first show and 2 after it, which fails
        // count <= maxShows. A maxShows of 0 or less makes the ad invalid from the start.
        showCount = new AtomicInteger(1);
    }

    public final void release() {}

    public final AdData getAdData() {
        return adData;
    }

    public final String getKey() {
        return key;
    }

    /**
     * @param adContainer ViewGroup 广告容器
     * @param frameConfig BaseAdView.FrameConfig? 广告边框
     */
    public final boolean show(ViewGroup adContainer, BaseAdView.FrameConfig frameConfig) {
        // The count goes up even if the view cannot be built or binding fails.
        showCount.getAndIncrement();
        Class<?> adClass = this.adClass;
        BaseAdView adView = null;
        Object instance;
        if (adClass != null) {
            // The class must give a BaseAdView through createInstance; anything else, or a null
            // class, is logged and makes show return false.
            instance = AndroidUtilsKt.createInstance(adClass, MapsKt.emptyMap());
        } else {
            instance = null;
        }
        if (instance instanceof BaseAdView) {
            adView = (BaseAdView) instance;
        }
        boolean success = false;
        if (adView == null) {
            AndroidUtilsKt.logDebug("MyAdLoader", "加载广告布局实例失败,请检查请求ID:" + key + " 的布局设置是否正确");
        } else {
            adView.setLayoutName(layoutName);
            success = adView.bindToGroup(adContainer, key, adData, frameConfig);
            if (!success) {
                AndroidUtilsKt.logDebug("MyAdLoader", "绑定失败 " + adView.getClass().getSimpleName() + " ID:" + key);
            }
        }
        return success;
    }

    public final boolean isValid() {
        return expireTime > System.currentTimeMillis() && showCount.get() <= maxShows;
    }
}
