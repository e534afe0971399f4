package com.selletra.splitvideo

import androidx.appcompat.app.AppCompatDelegate
import app.common.core.base.BaseApplication
import app.common.util.Preference
import app.common.util.isAppInForeground
import com.selletra.splitvideo.ads.AdDayClicks
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.library.ad.AdUtil
import com.library.ad.config.RemoteConfigHelper
import com.library.ad.core.BaseAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * App Class
 */
class MyApp : BaseApplication() {

    companion object {
        private val prefs = Preference(0, "com.selletra.video.split")

        var enterAppTimes by prefs
    }

    override fun logEvent(event: String) {
        FirebaseHelper.logEventWithData(event)
    }

    override fun onCreate() {
        super.onCreate()
        // Setup runs only when the process starts in the foreground. A process started for
        // background work skips ad init and does not raise enterAppTimes.
        if (isAppInForeground()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            AdUtil.initAds(this)
            performAsyncTask()
            enterAppTimes++
            BaseAdView.setGlobalHideCondition {
                // Every ad view hides once today's click count reaches dayMaxClicks.
                val hide = !AdDayClicks.isUnderDailyLimit()
                return@setGlobalHideCondition hide
            }
        }
    }

    /**
     * Runs off the main thread. The three steps run in order within one coroutine.
     */
    private fun performAsyncTask() = CoroutineScope(Dispatchers.Default).launch {
        FirebaseHelper.fetchAppInstanceId()
        AdDayClicks.reportDayClicks()
        RemoteConfigHelper.init()
    }

}
