/*
 * Decides whether to show a promotion dialog for one app from a list and keeps the persisted
 * counters that limit how often it appears. show first runs canShow, which resets all counters
 * when the version code has grown and then checks the shown count and the time since the last
 * show. It then runs pickFamilyAd, which takes the first flag whose app is neither installed nor
 * already promoted, and finally opens AdDialog. show records nothing itself, so recordShown must
 * be called for the count, time and package set to advance.
 */
package com.library.ad.self

import android.app.Activity
import android.app.Dialog
import app.util.Preference
import app.util.PrefsTransaction
import app.util.getCurrentTime
import app.util.getVersionCode
import app.util.isActivityAlive
import app.util.logDebug
import app.util.StringUtils
import com.library.ad.AdDefaults
import com.library.ad.family.FamilyAd
import com.library.ad.family.FamilyAdKt.isInstalled
import org.json.JSONObject

/**
 * 推广广告（SelfAd）
 * 该类用于推广配置解析、展示条件判断、展示记录及弹窗展示
 */
object SelfAd {
    private const val TAG = "SelfAd"

    /**
     * Version code that the counters below belong to; canShow resets them when the current version
     * is higher.
     */
    private var adShownAppVersion by Preference(0, "self_ad")

    private var lastShownTime by Preference(0L)

    private var shownTimes by Preference(0)

    /**
     * Packages already promoted in this version, so each app is picked at most once.
     */
    private var shownAppPackageSet by Preference(mutableSetOf<String>(), "self_ad")

    /**
     * 解析并显示自有媒体广告
     * return 是否已展示
     */
    fun show(
        activity: Activity?,
        listener: SelfAdListener? = null,
        config: SelfAdConfig = SelfAdConfig(),
        onDismiss: ((Dialog) -> Unit)? = null
    ): Boolean {
        logDebug(TAG, "config:$config")
        if (!canShow(config)) {
            logDebug(TAG, "当前版本的app已经展示过SelfAd，不推广")
            return false
        }
        val familyAd = pickFamilyAd(config.adFlags) // 解析自有广告源
        if (familyAd == null) {
            logDebug(TAG, "SelfAd没有满足推广条件的app，不推广")
            return false
        }
        // A null activity passes this check but still returns false below without showing.
        if (activity != null && !activity.isActivityAlive()) return false
        logDebug(TAG, "SelfAd展示广告：$familyAd")
        AdDialog(activity ?: return false, listener, familyAd, onDismiss).show() // 显示广告
        return true
    }

    /**
     * Never throws: any failure falls back to the default SelfAdConfig.
     */
    fun parseConfig(jsonConfig: String): SelfAdConfig {
        return try {
            val json = JSONObject(jsonConfig)
            val oldFlags = mutableListOf<String>()
            // A missing "adFlags" array gives null here, so it.length() throws and the catch
            // returns the default config; a non-string element fails the same way.
            json.optJSONArray("adFlags").let {
                for (i in 0 until it.length()) {
                    oldFlags.add(it.get(i) as String)
                }
            }
            // maxTimes defaults to the count read before the built-in flag is inserted: ["a","b"]
            // gives maxTimes 2 but three flags.
            val maxTimes = json.optInt("maxTimes", oldFlags.size) // 最大展示次数，默认为flag数量
            val hours = json.optInt("intervalHours", 24)
            oldFlags.add(0, "gif33") // 在首位插入一个内置flag
            val newFlags = oldFlags.toTypedArray()
            SelfAdConfig(newFlags, maxTimes, hours)
        } catch (e: Exception) {
            logDebug(TAG, "解析SelfAd配置失败：$jsonConfig")
            SelfAdConfig()
        }
    }

    private fun canShow(config: SelfAdConfig): Boolean {
        val currentVersion = getVersionCode()
        // 版本升级后重置数据
        if (adShownAppVersion < currentVersion) {
            logDebug(TAG, "版本升级，重置SelfAd数据")
            // The four resets are written as one transaction.
            PrefsTransaction.beginTransaction()
            adShownAppVersion = currentVersion
            lastShownTime = 0L
            shownTimes = 0
            shownAppPackageSet = mutableSetOf()
            PrefsTransaction.commit()
        }
        // A maxTimes of 0 blocks every show.
        if (shownTimes >= config.maxTimes) { // 超过最大展示次数
            logDebug(TAG, "已达最大展示次数，不展示")
            return false
        }
        // After a reset lastShownTime is 0, so the gap equals the whole current time and passes;
        // with the default 24 hours, a show at time t blocks further shows until t + 86,400,000
        // ms.
        val cdTime = (getCurrentTime() - lastShownTime) // 间隔时间
        val minCdTime = config.intervalMillis // 最小间隔时间
        if (cdTime < minCdTime) { // 展示频率过快
            logDebug(TAG, "距上次展示时间太短，不展示")
            return false
        }
        return true
    }

    /**
     * 解析得到要展示的app
     * @param adFlags  需要推广的app（已经排序的）
     */
    private fun pickFamilyAd(adFlags: Array<String>): FamilyAd? {
        if (adFlags.isEmpty()) return null
        // Flag order is priority order, and flags that map to null are skipped.
        val iterator = adFlags.map { FamilyAd.fromFlag(it) }.iterator()
        while (iterator.hasNext()) {
            val family = iterator.next()
            val canShow = family != null && !isInstalled(family)
                    && !shownAppPackageSet.contains(family.packageName) // 每个app最多显示一次
            logDebug("FamilyAd", "pickFamilyAd 是否符合条件:$canShow ${family?.flag}")
            if (canShow) return family
        }
        return null
    }

    /**
     * 记录在当前版本中，展示了自有媒体广告
     */
    fun recordShown(packageName: String) {
        PrefsTransaction.beginTransaction()
        lastShownTime = getCurrentTime()
        shownTimes += 1
        // The set is changed and then assigned back so that the delegate writes it out.
        shownAppPackageSet = shownAppPackageSet.apply { add(packageName) }
        PrefsTransaction.commit()
    }

    /**
     * app自有广告配置
     * @param adFlags 该版本包内可以展示的广告列表
     * @param maxTimes 最大展示次数
     */
    class SelfAdConfig(
        val adFlags: Array<String> = StringUtils.toStringArray(AdDefaults.selfAdFlags),
        val maxTimes: Int = adFlags.size,
        private val intervalHours: Int = 24 // 时间间隔（小时）
    ) {
        /**
         * The last factor is a Long, so the final multiplication is done in Long.
         */
        val intervalMillis get() = intervalHours * 60 * 60 * 1000L

        /**
         * Arrays compare by identity, so equality and hashCode go by the content of adFlags.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SelfAdConfig

            return adFlags.contentEquals(other.adFlags)
                    && maxTimes == other.maxTimes
                    && intervalHours == other.intervalHours
        }

        override fun hashCode(): Int {
            var result = adFlags.contentHashCode()
            result = 31 * result + maxTimes
            result = 31 * result + intervalHours
            return result
        }

        override fun toString(): String {
            return "Config(adFlags=${adFlags.contentToString()}, maxTimes=${maxTimes}, intervalHours=$intervalHours)"
        }
    }

    /**
     * Callbacks that show passes on to AdDialog.
     */
    interface SelfAdListener {
        /**
         * The action button was tapped: the store page of the ad's app opens and the dialog closes.
         */
        fun onActionClick()

        /**
         * The dialog is up with its ad.
         */
        fun onShow()

        fun onCancel()
    }
}
