/*
 * Counts ad clicks per calendar day and reports them to Firebase. The count lives in one
 * preference as "time,count". onAdClick updates it, isUnderDailyLimit reads it to hide ads, and
 * reportClicks logs at most one threshold event per day, remembered in a second preference. Limits
 * and thresholds come from the funAdsController JSON when the object is first used, with fixed
 * defaults when that JSON is missing or malformed.
 */
package com.selletra.splitvideo.ads

import android.os.Bundle
import app.base.isDebug
import app.remoteconfig.AdConfig
import app.util.DateKt.isSameDay
import app.util.Preference
import app.util.getCurrentTime
import app.util.logError
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.analytics.EventTracker
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.library.ad.core.AdEventListener
import org.json.JSONObject

object AdDayClicks : AdEventListener {
    private val config: String = AdConfig.instance.funAdsController
    /**
     * Read from "day_clicks_report" as ascending comma-separated numbers. Any failure falls back
     * to 5, 8, 10, including an empty string, whose single blank part fails toInt.
     */
    private val dayClickThresholds = try {
        val json = JSONObject(config)
        val dayClicksReport = try {
            json.getString("day_clicks_report")
        } catch (e: Exception) {
            isDebug()
            null
        }
        dayClicksReport?.split(",")
            ?.takeIf { it.isNotEmpty() }
            ?.map { it.trim().toInt() }
    } catch (e: Exception) {
        isDebug()
        null
    } ?: listOf(5, 8, 10)
    private val dayMaxClicks = try {
        JSONObject(config).optInt("day_max_clicks", 10)
    } catch (e: Exception) {
        isDebug()
        null
    } ?: 10
    private val blackList = try {
        JSONObject(config).optString("black_list")
    } catch (e: Exception) {
        isDebug()
        null
    } ?: ""


    /**
     * Holds the last click time and that day's count; the default records zero clicks at the
     * moment it is first read.
     */
    private val dayClicksPref = Preference("${getCurrentTime()},${0}", "ads")


    private var adDayClicks by dayClicksPref


    private val reportedTimePref = Preference(0L, "ads")

    private var adDayClicksReportedTime by reportedTimePref

    @JvmStatic
    fun closeIfBlacklisted(host: BaseActivity) {
        val appId = EventTracker.getFirebaseAppId()
        // The id is matched as a substring of the whole black_list string, ignoring case, and a
        // blank id never matches.
        if (appId.isNotBlank() && blackList.contains(appId, ignoreCase = true)) {
            host.finish()
        }
    }

    /**
     * Reports once per day. The largest threshold not above times is found by scanning the list
     * reversed: with 5, 8, 10 and times 9, the event is ad_day_clicks_8. Below 5 nothing is logged
     * and the reported time is left unchanged, so a later call on the same day can still report.
     */
    private fun reportClicks(timestamp: Long, times: Int) = try {
        if (!isSameDay(timestamp, adDayClicksReportedTime)) {
            val key = dayClickThresholds.reversed().firstOrNull { times >= it }
            if (key != null) {
                val name = "ad_day_clicks_${key}"
                logError("AdDayClicks", "report $name times=$times appId=${EventTracker.getFirebaseAppId()}")
                adDayClicksReportedTime = timestamp
                FirebaseHelper.logEventWithData(name,
                    Bundle().apply {
                        putInt("count", times)
                        putString("id", EventTracker.getFirebaseAppId())
                    }
                )
            }
        }
        Unit
    } catch (e: Exception) {
        isDebug()
        null
    }

    private fun getTodayClickCount(): Int {
        return try {
            val parts = adDayClicks.split(",")
            val oldClickTime = parts[0]
            val oldClickTimes = parts[1]
            // A count stamped on an earlier day counts as zero, and a malformed stored value also
            // yields 0.
            if (isSameDay(oldClickTime.toLong(), getCurrentTime())) oldClickTimes.toInt() else 0
        } catch (e: Exception) {
            isDebug()
            null
        } ?: 0
    }

    /**
     * 全局隐藏条件
     */
    fun isUnderDailyLimit(): Boolean {
        val count = getTodayClickCount()
        // Ads hide once the count reaches the limit; with the default of 10, count 10 returns
        // false.
        return count < dayMaxClicks
    }

    /**
     * Runs at startup and checks the stored count against its own stored day, so a day that ended
     * without a report is still sent if no report was made that day.
     */
    fun reportDayClicks() {
        val parts = adDayClicks.split(",")
        val oldClickTime = parts[0].toLong()
        val oldClickTimes = parts[1].toInt()
        reportClicks(oldClickTime, oldClickTimes)
        logError("AdDayClicks", "dayClicksReport=${dayClickThresholds.toTypedArray().contentToString()}")
    }

    /**
     * Each click stores the current time with the count plus one, or 1 on a new day. Reaching
     * dayMaxClicks triggers a report; with the defaults, the tenth click logs ad_day_clicks_10.
     */
    override fun onAdClick(key: String) {
        try {
            val parts = adDayClicks.split(",")
            val oldClickTime = parts[0]
            val oldClickTimes = parts[1]
            val currentTime = getCurrentTime()
            val isSameDay = isSameDay(oldClickTime.toLong(), currentTime)
            val newClickTimes = if (isSameDay) oldClickTimes.toInt() + 1 else 1
            adDayClicks = "$currentTime,$newClickTimes"
            logError("AdDayClicks", "oldTimes=${oldClickTimes} newTimes=${newClickTimes}")
            if (newClickTimes >= dayMaxClicks) {
                reportClicks(currentTime, newClickTimes)
            }
        } catch (e: Exception) {
            isDebug()
        }
    }
}
