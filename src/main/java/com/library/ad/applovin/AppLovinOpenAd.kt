/*
 * Loads an AppLovin app-open ad and shows it when the whole app comes back to the foreground. Each
 * activity start records the current activity and may begin a load, and the listener registers the
 * loaded ad in AdCache with an expiry. The process-level start event then tries a show, which
 * needs no ad on screen, a valid cached ad and enough time since the last show. The show covers
 * the window with a loading drawable, blocks input for half a second, then shows the ad that
 * AdManager returns for the unit. Hiding or a display failure removes the overlay and calls
 * onComplete on the activity if it implements AppOpenCallback.
 */
package com.library.ad.applovin

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.base.AppState
import app.base.BaseActivity
import app.lifecycle.ActivityLifecycleAdapter
import app.util.Preference
import app.util.getCurrentTime
import app.util.launchInLifecycleMain
import app.util.logDebug
import app.util.setInputBlocked
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import com.library.ad.AdUtil
import com.library.ad.config.AppOpenManager
import com.library.ad.core.AdCache
import com.library.ad.core.AdManager
import com.library.ad.core.CachedAd
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class AppLovinOpenAd(
    private val loadingDrawable: Drawable,
    private val unitId: String,
    private val showIntervalMillis: Long,
    private val validDurationMillis: Long,
    private val excludeClasses: Array<Class<*>>
) : ActivityLifecycleAdapter() {
    /**
     * Time of the last successful display, written in onAdDisplayed and read by isIntervalElapsed
     * to gate both loading and showing.
     */
    private var appLovinOpenAdShownTime by Preference(0L)
    private var isLoading = false
    private var isDisplayed = false
    /**
     * Keeps a second start event from launching another show while the first one waits its 500 ms.
     */
    private var isShowInProgress = false
    private var currentActivity: Activity? = null
    private var appOpenAd: MaxAppOpenAd? = null
    private var retryCount = 0

    init {
        // The process lifecycle sends ON_START once when the app as a whole enters the foreground,
        // not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    showAdIfAvailable()
                }
            }
        })
    }

    private val adListener: MaxAdListener = object : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            isLoading = false
            val appOpenAd = appOpenAd ?: return
            logDebug("MyAdLoader", "AppLovinOpenAd 开屏广告加载成功")
            // The entry expires at the current time plus validDurationMillis, after which
            // isAdCached may report false and a new load can start.
            val cachedAd = CachedAd(
                unitId,
                appOpenAd,
                null,
                null,
                getCurrentTime() + validDurationMillis,
                1
            )
            AdCache.register(cachedAd)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
            isLoading = false
            logDebug("MyAdLoader", "AppLovinOpenAd Error[code:${error?.code} message:${error?.message}] retryTimes:${retryCount}")
            // Retries at once while retryCount is 0 to 4, so at most six loads run in all; on the
            // next failure the counter goes back to 0 and loading waits for loadAdIfNeeded.
            if (retryCount < 5) {
                retryCount++
                startLoading()
            } else retryCount = 0
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
            // Nothing is on screen, so the loading overlay goes and the waiting screen goes on.
            removeLoadingForeground()
            (currentActivity as? AppOpenManager.AppOpenCallback)?.onComplete()
        }
        override fun onAdDisplayed(ad: MaxAd) {
            logDebug("MyAdLoader", "AppLovinOpenAd 开屏广告成功展示")
            isDisplayed = true
            // From now on, isIntervalElapsed returns false until showIntervalMillis has passed.
            appLovinOpenAdShownTime = getCurrentTime()
        }

        override fun onAdHidden(ad: MaxAd) {
            logDebug("MyAdLoader", "AppLovinOpenAd 开屏广告被关闭")
            isDisplayed = false
            removeLoadingForeground()
            (currentActivity as? AppOpenManager.AppOpenCallback)?.onComplete()
        }

        override fun onAdClicked(ad: MaxAd) {}
    }

    /**
     * Starting any activity tries a load, so an ad can be ready before the next foreground event.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        loadAdIfNeeded()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // An earlier activity destroyed after the next one started leaves the current one.
        if (currentActivity === activity) currentActivity = null
    }

    /**
     * Example: with a show at 1,000 and an interval of 30,000, this is true only once the current
     * time is past 31,000.
     */
    private fun isIntervalElapsed(): Boolean =
        getCurrentTime() - appLovinOpenAdShownTime > showIntervalMillis

    private fun isAdCached(): Boolean = AdCache.isValid(unitId)

    private fun startLoading() {
        appOpenAd?.loadAd()
        isLoading = true
    }

    private fun loadAdIfNeeded() {
        if(AdUtil.instance.forbiddenAd()) return
        // A valid cached ad, a load already running or a recent show each stop a new load.
        if (isAdCached() || isLoading || !isIntervalElapsed()) {
            logDebug("MyAdLoader", "AppLovinOpenAd 正在加载广告或广告缓存有效或时间间隔过短 不加载开屏广告")
            return
        }
        logDebug("MyAdLoader", "AppLovinOpenAd 开始真正加载开屏广告 id:${unitId}")
        // Each load builds a new MaxAppOpenAd, which replaces the previous one in the field.
        appOpenAd = MaxAppOpenAd(unitId, AppLovinSdk.getInstance(AppState.appContext))
            .apply {
                setListener(adListener)
            }

        startLoading()
    }

    private fun setLoadingForeground(activity: Activity) {
        // The overlay appears only when the decor view is a FrameLayout.
        val decorView = activity.window.decorView
        (decorView as? FrameLayout)?.foreground = loadingDrawable
    }

    private fun removeLoadingForeground() {
        // Setting the drawable as a view's foreground makes that view its callback, so this finds
        // the FrameLayout it was set on.
        val foreground = loadingDrawable.callback
        (foreground as? FrameLayout)?.foreground = null
    }

    private fun isExcludedActivity(activity: Activity): Boolean {
        // The match is on the exact class, so subclasses of an excluded class are not excluded.
        return excludeClasses.any { it == activity.javaClass }
    }

    private fun showAdIfAvailable() {
        if(AdUtil.instance.forbiddenAd()) return
        if (isShowInProgress) {
            logDebug("MyAdLoader", "AppLovinOpenAd 正在执行展示开屏广告的逻辑")
            return
        }
        if (isDisplayed || !isAdCached() || !isIntervalElapsed()) return
        // The activity must be a FragmentActivity to run the lifecycle-scoped coroutine below.
        val activity = currentActivity as? FragmentActivity ?: return
        activity.launchInLifecycleMain {
            isShowInProgress = true
            if (isExcludedActivity(activity)) {
                logDebug("MyAdLoader", "AppLovinOpenAd 当前activity不存在或被排除")
                isShowInProgress = false
                return@launchInLifecycleMain
            }
            // An activity that has just received a result is left alone, so a returning flow is
            // not interrupted.
            if ((activity as? BaseActivity)?.resultReceived == true) {
                logDebug("MyAdLoader", "AppLovinOpenAd 当前activity不存在或被排除")
                isShowInProgress = false
                return@launchInLifecycleMain
            }
            setLoadingForeground(activity)
            activity.setInputBlocked(true)
            try {
                // Keeps the loading overlay on screen for 500 ms before the ad appears.
                delay(500)
            } catch (e: CancellationException) {
                // The activity was destroyed meanwhile: nothing is shown, so all is undone.
                removeLoadingForeground()
                activity.setInputBlocked(false)
                isShowInProgress = false
                throw e
            }
            val ad = AdManager.get<Any>(unitId) as MaxAppOpenAd?
            // Without a ready ad nothing is shown, so the overlay goes.
            if (ad?.isReady == true) ad.showAd() else removeLoadingForeground()
            // Input is unblocked as soon as showAd is called, even though the ad is displayed
            // later through the listener.
            activity.setInputBlocked(false)
            logDebug("MyAdLoader", "AppLovinOpenAd 展示开屏广告 ${activity.javaClass.simpleName}")
            isShowInProgress = false
        }
    }
}
