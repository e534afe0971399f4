/*
 * Shows a Google Mobile Ads app-open ad when the app comes back to the foreground, loading it
 * ahead of time as activities start. Each activity start records the current activity and requests
 * an ad if none is cached, no load is running and the display interval has passed; a loaded ad
 * goes into AdCache with an absolute expiry time. On a process ON_START, showAdIfAvailable checks
 * the flags, cache and interval, then inside a coroutine on the current FragmentActivity overlays
 * loadingDrawable, blocks input for 500 ms and shows the ad taken from AdManager. The full-screen
 * callback records the display time and removes the overlay on dismissal.
 */
package com.library.ad.admob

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
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.library.ad.AdUtil
import com.library.ad.config.AppOpenManager
import com.library.ad.core.AdCache
import com.library.ad.core.AdManager
import com.library.ad.core.CachedAd
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

private const val TAG = "MyAdLoader"

/**
 * Admob 开屏广告
 *
 * @param loadingDrawable 加载广告前显示的背景图
 * @param unitId 广告id
 * @param minIntervalMillis 广告展示间隔时间，单位毫秒
 * @param expiryDuration 广告缓存在广告仓库的过期时长，单位毫秒
 * @param excludeClasses 排除的页面
 *
 */
internal class AdmobOpenAd(
    private val loadingDrawable: Drawable,
    private val unitId: String,
    private val minIntervalMillis: Long,
    private val expiryDuration: Long,
    private val excludeClasses: Array<Class<*>>
) :
    ActivityLifecycleAdapter() {

    /**
     * Last started activity, set in onActivityStarted and cleared only when that same activity is
     * destroyed; it is both the target of a show and the receiver of the dismissal callback.
     */
    private var currentActivity: Activity? = null

    // 正在执行展示广告的逻辑
    private var isShowing = false
    /**
     * True from the AppOpenAd.load call until either load callback runs, so activities started in
     * quick succession do not start duplicate requests.
     */
    private var isLoading = false
    /**
     * Set when the ad is actually on screen and cleared on dismissal, so a new foreground event
     * cannot show a second ad over it.
     */
    private var isShown = false

    // 上次展示开屏广告的时间，用于控制展示间隔
    private var amOpenAdShownTime: Long by Preference(0L)

    /**
     * The observer is registered once per instance on the process lifecycle, so it reacts to the
     * whole app entering the foreground, not to single activity switches.
     */
    init {
        // 处理APP进入前台事件
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                // Only ON_START triggers a show attempt; all other process events are ignored.
                if (event == Lifecycle.Event.ON_START) {
                    // 加载过广告并且间隔时间足够长后展示广告
                    showAdIfAvailable()
                }
            }
        })
    }

    /**
     * 判断条件：
     * 1.广告没有被禁止
     * 2.没有在加载广告
     * 3.没有有效的广告缓存
     * 4.广告间隔足够长
     */
    private fun loadAdIfNeeded() {
        // The same forbiddenAd check also guards showing, so a forbidden state stops both loading
        // and display.
        if (AdUtil.instance.forbiddenAd()) {
            return
        }

        // Loading is gated by the interval too: with minIntervalMillis 4,000,000 and the last ad
        // shown 1,000,000 ms ago, nothing is requested even when the cache is empty.
        if (!isAdCached && !isLoading && isIntervalPassed) {
            // Set before the asynchronous load so a second activity start before the callback sees
            // a load in progress.
            isLoading = true

            logDebug(TAG, "AdmobOpenAd 开始真正加载开屏广告 id:${unitId}")
            AppOpenAd.load(
                AppState.appContext,
                unitId,
                buildRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback
            )
        } else {
            logDebug(TAG, "AdmobOpenAd 正在加载广告或广告缓存有效或时间间隔过短 不加载开屏广告")
        }
    }

    private fun buildRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Both outcomes reset isLoading, so after a failure the next activity start may retry.
     */
    private val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            isLoading = false
            logDebug(
                TAG,
                "AdmobOpenAd Error[code:${error.code} " +
                        "message:${error.message}]"
            )
        }

        override fun onAdLoaded(ad: AppOpenAd) { //  广告加载成功回调
            isLoading = false
            logDebug(TAG, "AdmobOpenAd 开屏广告加载成功")
            // Expiry is stored as an absolute time: with expiryDuration 3,600,000 at time T, the
            // ad counts as valid for isAdCached until about T + 3,600,000.
            val cachedAd = CachedAd(
                unitId,
                ad,
                null,
                null,
                expiryDuration + getCurrentTime(),
                1
            )
            AdCache.register(cachedAd)
        }
    }

    // 广告关闭时清除加载图片
    private fun clearForeground() {
        (loadingDrawable.callback as? FrameLayout)?.foreground = null
    }

    /**
     * Read on every check, so an expired entry makes both loadAdIfNeeded reload and
     * showAdIfAvailable skip.
     */
    private val isAdCached: Boolean
        get() = AdCache.isValid(unitId)

    /**
     * Matches the exact runtime class only; a subclass of an excluded activity is not excluded.
     */
    private fun isExcluded(activity: Activity): Boolean {
        return excludeClasses.contains(activity.javaClass)
    }

    /**
     * Strictly greater: last shown at 1,000, now 5,000 and a 4,000 interval gives 4,000, which is
     * not greater, so false. With the stored default of 0 the first check passes once the clock
     * exceeds the interval.
     */
    private val isIntervalPassed: Boolean
        // 本次时间 - 上次展示广告的时间 > 指定时间则展示广告
        get() = (getCurrentTime() - amOpenAdShownTime > minIntervalMillis)

    /**
     * 处理APP进入前台时,展示广告的逻辑
     * 条件：
     * 1. 广告没有被禁止
     * 2.当前activity是 FragmentActivity
     * 3.检查当前页面是否排除
     * 4.当前没有展示广告
     * 5.缓存存在
     * 6.广告间隔足够长
     */
    private fun showAdIfAvailable() {

        // 如果广告已经禁止
        if (AdUtil.instance.forbiddenAd()) {
            return
        }

        // 如果正在执行展示逻辑
        if (isShowing) {
            logDebug(TAG, "AdmobOpenAd 正在执行展示开屏广告的逻辑")
            return
        }

        // These checks run at once; the exclusion and result checks run only inside the coroutine,
        // where the activity may have changed state.
        if (!isShown && isAdCached && isIntervalPassed) {
            // This is the last started activity. Its onActivityDestroyed sets it to null, which
            // then fails the FragmentActivity check.
            val activity = currentActivity
            // 当前页面展示开屏广告
            if (activity is FragmentActivity) {
                activity.launchInLifecycleMain {
                    // Every early return below resets this flag, so a later foreground event can
                    // try again.
                    isShowing = true
                    if (isExcluded(activity)) {
                        logDebug(TAG, "AdmobOpenAd 当前activity不存在或被排除")
                        isShowing = false
                        return@launchInLifecycleMain
                    }
                    if (activity is BaseActivity) {
                        if (activity.resultReceived) {
                            logDebug(TAG, "AdmobOpenAd 当前activity不存在或被排除")
                            isShowing = false
                            return@launchInLifecycleMain
                        }
                    }

                    // 展示广告前设置加载图片为前景，关闭广告时清除
                    setForeground(activity)
                    // Input stays blocked through the 500 ms wait so taps do not reach the
                    // activity under the loading overlay.
                    activity.setInputBlocked(true) // 屏蔽用户事件
                    try {
                        delay(500)
                    } catch (e: CancellationException) {
                        // The activity was destroyed meanwhile: nothing is shown, so all is undone.
                        clearForeground()
                        activity.setInputBlocked(false)
                        isShowing = false
                        throw e
                    }

                    // When AdManager returns null, nothing is shown and the loading image goes.
                    val ad = AdManager.get<Any>(unitId) as AppOpenAd? // ad为空则跳过
                    if (ad != null) {
                        // The callback is attached before show() so display and dismissal reach
                        // fullScreenCallback.
                        ad.fullScreenContentCallback = fullScreenCallback
                        ad.show(activity)
                    } else {
                        clearForeground()
                    }
                    // Input is released right after show() is called; the overlay itself stays
                    // until the ad is dismissed.
                    activity.setInputBlocked(false) // 解除用户事件
                    logDebug(
                        TAG, "AdmobOpenAd 展示开屏广告 ${activity.javaClass.simpleName}"
                    )
                    // From here isShown, set by the callback, guards against another display while
                    // the ad is visible.
                    isShowing = false
                }
            }
        }
    }

    /**
     * Only a FrameLayout decor view gets the overlay; otherwise nothing is drawn and
     * clearForeground has nothing to remove either.
     */
    private fun setForeground(activity: Activity) {
        (activity.window.decorView as? FrameLayout)?.foreground = loadingDrawable
    }

    private val fullScreenCallback = object : FullScreenContentCallback() {

        // Clears the overlay and lets the current activity continue if it implements
        // AppOpenManager.AppOpenCallback.
        override fun onAdDismissedFullScreenContent() {
            // 回收背景图
            logDebug(TAG, "AdmobOpenAd 开屏广告被关闭")
            isShown = false
            clearForeground()

            (currentActivity as? AppOpenManager.AppOpenCallback)?.onComplete()
        }

        override fun onAdShowedFullScreenContent() {
            logDebug(TAG, "AdmobOpenAd 开屏广告成功展示")
            isShown = true
            // The interval counts from the moment the ad actually appeared, not from when the show
            // was requested.
            amOpenAdShownTime = getCurrentTime()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // Every activity start can trigger a load, so an ad is usually cached before the next
        // foreground event.
        loadAdIfNeeded()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // An earlier activity destroyed after the next one started leaves the current one.
        if (currentActivity === activity) currentActivity = null
    }
}
