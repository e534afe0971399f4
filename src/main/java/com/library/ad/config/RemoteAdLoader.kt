/*
 * Turns a remote JSON array of ad entries into ad requests and hands them to AdManager groups,
 * either to fill a cache or to load into a container. Every public entry point goes through
 * parseConfigs, which parses the array, applies debug-only overrides to each JSON object in place
 * and drops disabled or invalid entries. buildAds then turns the remaining AdConfig items into
 * requests via AdFactory. The two override holders are shared object state read on every parse,
 * and loadFirstEnabled skips the factory and builds a group straight from unit id strings.
 */
package com.library.ad.config

import android.text.TextUtils
import android.view.ViewGroup
import app.base.AppState
import app.util.logDebug
import com.applovin.mediation.MaxAdFormat
import com.google.android.gms.ads.AdSize
import com.library.ad.admob.AdMobConfig
import com.library.ad.core.AdEventListener
import com.library.ad.core.AdManager
import com.library.ad.core.AdRequest2
import com.library.ad.core.BaseAdView
import com.library.ad.core.VisibilityListener
import com.library.ad.family.FamilyAdLoader
import org.json.JSONArray
import org.json.JSONObject

/**
 * 远程广告配置加载器
 * 封装了：远程配置解析、广告项创建、广告加载等逻辑
 */
object RemoteAdLoader {
    private const val TAG = "RemoteAd"

    // AdMob test device ids for debuggable builds, comma-separated (AdUtil reads them); none are set
    const val admobTestIds = ""

    // debug 模式下强制开启或关闭的广告源
    private val forcedEnable = mutableMapOf<String, Boolean>()

    // debug 模式下优先级设为最高的广告源
    private var prioritySource: String? = null

    /**
     * 预加载广告（仅缓存）
     */
    fun preloadAds(
        jsonConfig: String?,
        amSize: AdSize = AdSize.MEDIUM_RECTANGLE,
        alSize: MaxAdFormat = MaxAdFormat.BANNER
    ) {
        val ads = buildAds(jsonConfig, amSize, alSize)
        // When there are no usable entries, no group is created or loaded.
        if (ads.isEmpty()) return
        val adGroup = AdManager.getOrCreateGroup(*ads.toTypedArray())
        // Fills the group's cache without showing anything, and without the family fallback that
        // loadAndShow can add.
        adGroup.loadCacheOnly()
    }

    /**
     * 加载并显示广告
     */
    fun loadAndShow(
        jsonConfig: String?,
        amSize: AdSize = AdSize.MEDIUM_RECTANGLE,
        alSize: MaxAdFormat = MaxAdFormat.BANNER,
        adContainer: ViewGroup,
        frameConfig: BaseAdView.FrameConfig? = BaseAdView.FrameConfig(),
        visibilityListener: VisibilityListener? = null,
        eventListener: AdEventListener? = null,
        withFamily: Boolean = false
    ) {
        val ads = buildAds(jsonConfig, amSize, alSize, withFamily)
        if (ads.isEmpty()) return
        val adGroup = AdManager.getOrCreateGroup(*ads.toTypedArray())
        adGroup.load(frameConfig, adContainer, visibilityListener, eventListener)
    }

    /**
     * 将广告配置转换成广告项
     */
    private fun buildAds(
        jsonConfig: String?,
        amSize: AdSize = AdSize.MEDIUM_RECTANGLE,
        alSize: MaxAdFormat = MaxAdFormat.BANNER,
        withFamily: Boolean = false
    ): MutableList<AdRequest2<*>> {
        val ads = mutableListOf<AdRequest2<*>>()
        // 解析远程配置表
        val list = parseConfigs(jsonConfig)
        list?.forEach {
            val ad = try {
                AdFactory.createRequest(it, amSize, alSize)
            } catch (e: Exception) {
                // Debuggable builds surface a bad entry at once; release builds drop just that
                // entry and keep the rest.
                if (AppState.isDebuggable) throw e
                null
            }
            if (ad != null) {
                ads += ad
            }
        }
        // The family loader is added after the remote requests, at priority 0.
        if (withFamily) ads += FamilyAdLoader(true).setPriority(0)
        return ads
    }

    /**
     * 判断配置列表中是否有已经配置好ID的广告
     */
    fun hasEnabledAd(jsonConfig: String): Boolean {
        // Disabled and invalid entries are already filtered out here, so only enabled ones count;
        // returns at the first non-empty unitId that AdManager accepts.
        val configs = parseConfigs(jsonConfig) ?: return false
        configs.forEach {
            val id = it.unitId
            if (!TextUtils.isEmpty(id)) {
                // 是否真实配置广告
                if (AdManager.isValid(id)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 若配置中有有效的广告ID，则用这些ID加载并显示广告，否则按需加载推广广告
     */
    fun loadFirstEnabled(
        jsonConfig: String,
        adContainer: ViewGroup?,
        frameConfig: BaseAdView.FrameConfig? = BaseAdView.FrameConfig(),
        visibilityListener: VisibilityListener? = null,
        eventListener: AdEventListener? = null,
        withFamily: Boolean = false
    ) {
        val ids = mutableListOf<String>()
        parseConfigs(jsonConfig)?.forEach {
            val id = it.unitId
            if (!TextUtils.isEmpty(id)) ids += id
        }
        // One valid id is enough, yet the group is built from every non-empty id, including
        // rejected ones: ids [x, y] with only y valid give a group of both.
        if (ids.any { AdManager.isValid(it) }) {
            val adGroup = AdManager.createGroup(*ids.toTypedArray())
            adGroup.load(frameConfig, adContainer, visibilityListener, eventListener)
        } else {
            // With no valid id and withFamily false, nothing is loaded and the container is left
            // untouched.
            if (withFamily) {
                val adGroup = AdManager.getOrCreateGroup(FamilyAdLoader(true))
                adGroup.load(frameConfig, adContainer, visibilityListener, eventListener)
            }
        }
    }

    /**
     * 解析广告配置
     */
    private fun parseConfigs(jsonConfig: String?): MutableList<AdConfig>? {
        // Returns null for null or unparsable input but an empty list for "[]"; callers treat both
        // as nothing to load.
        if (jsonConfig == null) return null
        val jsonArray = try {
            JSONArray(jsonConfig)
        } catch (e: Exception) {
            AppState.isDebuggable
            null
        }
        if (jsonArray == null) return null

        return mutableListOf<AdConfig>().apply {
            for (i in 0 until jsonArray.length()) {
                try {
                    val json = jsonArray.getJSONObject(i)
                    // Overrides run before the enable check so that a forced value decides it; an
                    // entry without "enable" counts as enabled.
                    applyOverrides(json)
                    if (json.optBoolean("enable", true)) {
                        val config = AdConfig(json)
                        if (config.isValid) add(config)
                    } else {
                        logDebug(TAG, "配置未启用：$json")
                    }
                } catch (e: Exception) {
                    // A bad entry, such as a non-object element, skips only that index, though the
                    // log carries the whole config string.
                    logDebug(TAG, "配置解析失败：$jsonConfig")
                }
            }
        }
    }

    /**
     * debug 模式下 远程配置可根据需求修改（真正打包不会生效）
     */
    private fun applyOverrides(json: JSONObject) {
        // Edits the object in place; release builds leave it unchanged.
        if (AppState.isDebuggable) {
            val source = json.optString("source")
            forcedEnable[source]?.let {
                logDebug(TAG, "强制${if (it) "开启" else "关闭"}配置：json:$json")
                json.put("enable", it)
            }
            // For source "am" with AdMob enabled, banner, native and interstitial entries each get
            // a fixed unitId, while other types keep theirs.
            if (source == "am" && AdMobConfig.instance.isEnabled) {
                when (json.optString("type")) {
                    "banner" -> json.put("unitId", "ca-app-pub-3940256099942544/6300978111")
                    "native" -> json.put("unitId", "ca-app-pub-3940256099942544/2247696110")
                    "interstitial" -> json.put("unitId", "ca-app-pub-3940256099942544/1033173712")
                }
            }
            // 优先级最高源
            if (source == prioritySource) {
                // Written after the other overrides, this replaces any remote priority.
                json.put("priority", 1000)
            }
        }
    }
}
