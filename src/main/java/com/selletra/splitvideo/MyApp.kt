/*
 * Sets up the application process when it starts with the app in the foreground. It enables vector
 * resources, starts ads, arms the app-open ad that returns to SplashActivity, counts the launch,
 * and makes every BaseAdView ask AdDayClicks whether to hide. Click reporting and remote config
 * then start off the main thread.
 */
package com.selletra.splitvideo

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.base.BaseApplication
import app.remoteconfig.AdConfig
import app.util.Preference
import app.util.isAppInForeground
import com.selletra.splitvideo.ads.AdDayClicks
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.library.ad.AdUtil
import com.library.ad.config.AppOpenManager
import com.library.ad.config.RemoteConfigHelper
import com.library.ad.core.BaseAdView
import com.selletra.splitvideo.main.SplashActivity
import com.selletra.video.split.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * App Class
 */
class MyApp : BaseApplication() {

    companion object {
        /**
         * The launch count is stored under this preference name through the delegate below, so it
         * survives restarts.
         */
        private val prefs = Preference(0, "com.selletra.video.split")

        var enterAppTimes by prefs
    }

    override fun logEvent(event: String) {
        FirebaseHelper.logEvent(event)
    }

    override fun onCreate() {
        super.onCreate()
        // When the process starts without a foreground app, all setup is skipped, so enterAppTimes
        // grows only on visible starts.
        if (isAppInForeground()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            AdUtil.instance.initAds(this)
            AppOpenManager.INSTANCE.show(ContextCompat.getDrawable(this, R.drawable.ic_launcher), AdConfig.instance.adAmAppOpen, SplashActivity::class.java)
            performAsyncTask()
            enterAppTimes++
            val adViews: BaseAdView.Companion = BaseAdView.Companion
            adViews.hideCondition = {
                val hide = !AdDayClicks.isUnderDailyLimit()
                hide
            }
        }
    }

    /**
     * The three calls run in this order inside one coroutine on the default dispatcher, which is
     * not tied to any lifecycle.
     */
    private fun performAsyncTask() = CoroutineScope(Dispatchers.Default).launch {
        FirebaseHelper.INSTANCE.fetchAppInstanceId()
        AdDayClicks.reportDayClicks()
        RemoteConfigHelper.init()
    }

}
