/*
 * Loads one ad from prioritized groups of requests, checking the cache first and then starting the
 * group with the highest priority value. When the last pending request of a group fails, the next
 * lower group starts, and an empty map ends the chain as a failure. The first result to reach
 * finish is shown in the weakly held container, or cached, and every later result goes to the
 * cache. The shared state that the request callbacks read is finished, pendingRequests and
 * requestsByPriority, and it is driven by one call to load or loadCacheOnly.
 */
package com.library.ad.core

import android.text.TextUtils
import android.view.ViewGroup
import app.util.getHostActivity
import app.util.logDebug
import java.lang.ref.WeakReference
import java.util.SortedMap

internal class AdLoader {

    private val requestKeys: Array<String>
    /**
     * Keys are priority values in ascending order, and each group is removed as it starts. This
     * stays null for loaders built from keys only, which makes setup check the cache and nothing
     * else.
     */
    private var requestsByPriority: SortedMap<Int, MutableList<AdRequest2<*>>?>? = null
    private var adContainerRef: WeakReference<ViewGroup>? = null
    /**
     * Set once the first result or the final failure has been handled.
     */
    private var finished = false
    private var callback: VisibilityListener? = null
    private var bindCallback: AdEventListener? = null
    private var cacheOnly = false
    private var frameConfig: BaseAdView.FrameConfig? = null
    /**
     * Requests of the group now running; when the last of them is removed as failed, the next
     * group starts.
     */
    private var pendingRequests: MutableList<AdRequest2<*>>? = null
    private val requestKey: String

    /**
     * Example: requests a(1), b(3), c(1) give requestKey "a_b_c" and groups {1:[a,c], 3:[b]}, so b
     * is requested first.
     */
    constructor(requests: Array<AdRequest2<*>>) {
        //所有请求ID
        requestKeys = requests.map { it.key }.toTypedArray()
        //请求Key，所有请求ID做拼接
        requestKey = TextUtils.join("_", requestKeys)
        //按优先级分组
        val sortMap = LinkedHashMap<Int, MutableList<AdRequest2<*>>?>()
        for (req in requests) {
            // Appends to the existing list for that priority or starts a new one, so order within
            // a group follows the input order.
            sortMap[req.priority] = sortMap[req.priority]?.apply {
                add(req)
            } ?: mutableListOf(req)
        }
        requestsByPriority = sortMap.toSortedMap()
    }

    /**
     * No request map is built here, so setup only looks up cached ads for these keys.
     */
    constructor(keys: Array<String>) {
        //所有请求ID
        requestKeys = keys
        //请求Key，所有请求ID做拼接
        requestKey = TextUtils.join("_", keys)
    }

    /**
     * Keys are checked in the given order, and the first cached ad ends the load; onCacheMiss runs
     * only when no key hits.
     */
    private fun tryCache(onCacheMiss: () -> Unit) {
        for (k in requestKeys) {
            val ad = AdCache.get(k)
            logDebug("MyAdLoader", "开始从缓存请求", "请求ID:$k")
            if (ad != null) {
                finish(ad, fromTimeout = false, fromCache = true)
                return
            }
            logDebug("MyAdLoader", "从缓存请求失败", "请求ID:$k")
        }
        onCacheMiss()
    }

    private val loadListener = object : RequestListener {

        override fun onRequestFailed(adRequest: AdRequest2<*>) {
            // A failed request ends this loader's interest in it. The next group starts first,
            // and then the request is reported as a failure.
            loadNextGroup()
            onRequestFinished(adRequest, null, fromTimeout = false)
        }


        override fun onRequestCompleted(
            adRequest: AdRequest2<*>,
            resource: CachedAd<*>,
            fromTimeout: Boolean
        ) {
            onRequestFinished(adRequest, resource, fromTimeout)
        }
    }


    private fun onRequestFinished(
        adRequest: AdRequest2<*>,
        resource: CachedAd<*>?,
        fromTimeout: Boolean
    ) {
        //请求失败
        if (resource == null) {
            pendingRequests?.remove(adRequest)
            //如果空了，请求下一优先级
            if (pendingRequests?.isEmpty() == true) {
                loadNextGroup()
            }
        } else {
            //请求成功，显示广告
            finish(resource, fromTimeout, false)
        }
    }

    /**
     * The first call notifies visibility, unregisters the loader from AdRegistry under requestKey,
     * marks it finished, then shows or caches the ad. Any later call only caches the ad.
     */
    private fun finish(cachedAd: CachedAd<*>?, fromTimeout: Boolean, fromCache: Boolean) {
        if (!finished) {
            val success = cachedAd != null
            callback?.onVisibilityChanged(success)
            logDebug(
                "MyAdLoader",
                "本次请求全部结束",
                "请求ID:${cachedAd?.key}",
                "是否成功:${success}",
                "是否来自超时请求:${fromTimeout}",
                "是否来自缓存:${fromCache}"
            )
            //移除请求
            AdRegistry.instance.removeLoader(requestKey)
            //本次请求全部结束，必须都结束，
            finished = true
            if (cachedAd != null) {
                // Null when no container was given or the container has been collected.
                val adContainer = adContainerRef?.get()
                // In cache-only mode, or when show fails, the ad is cached instead.
                if (cacheOnly || !cachedAd.show(adContainer, frameConfig)) {
                    AdCache.register(cachedAd)
                    logDebug(
                        "MyAdLoader",
                        "广告容器不存在或绑定操作失败,数据放入缓存",
                        "请求ID:${cachedAd.key}"
                    )
                } else {
                    //绑定广告
                    bindCallback?.let {
                        // A bind listener is registered under the ad key only when the ad was
                        // actually shown.
                        AdEventManager.INSTANCE.registerListener(
                            cachedAd.key,
                            it
                        )
                    }
                    logDebug("MyAdLoader", "广告数据绑定到界面", "请求ID:${cachedAd.key}")
                }
            }
            // The remaining lower-priority groups are discarded, so none of them will start.
            requestsByPriority?.clear()
        } else {
            logDebug(
                "MyAdLoader",
                "请求成功且未超时,但本次请求已全局结束,数据放入缓存",
                "请求ID:${cachedAd?.key}" + " 实体:${cachedAd?.adData}"
            )
            AdCache.register(cachedAd)
        }
    }

    /**
     * Example: with {1:[a], 3:[b,c]}, b and c start first. If both fail, a starts, and if a fails
     * too, the empty map leads to finish(null).
     */
    private fun loadNextGroup() {
        if (finished) return
        val requests = requestsByPriority ?: return
        //加载了最后一组
        if (requests.isEmpty()) {
            finish(null, false, false)
            return
        }
        // lastKey is the largest priority value, so higher numbers load first.
        val cloneGroup = requests.remove(requests.lastKey())?.toMutableList()
        cloneGroup?.forEach {
            startRequest(it)
        }
        pendingRequests = cloneGroup
    }

    /**
     * The loader is registered in AdRegistry only after a cache miss, just before network requests
     * begin.
     */
    private fun setup(
        adContainer: ViewGroup?,
        callback: VisibilityListener?,
        bindCallback: AdEventListener?
    ) {
        adContainer?.let {
            adContainerRef = WeakReference(it)
        }
        this.callback = callback
        this.bindCallback = bindCallback
        callback?.onStart()
        if (requestsByPriority == null) {
            tryCache {
                callback?.onVisibilityChanged(false)
                logDebug("MyAdLoader", "本次请求全部结束", "只从缓存请求广告失败")
            }
            return
        }
        tryCache {
            AdRegistry.instance.registerLoader(requestKey, this)
            loadNextGroup()
        }
    }

    /**
     * If AdRegistry already tracks a request with this key, that request takes this one's settings
     * through copyFrom instead of a second request starting.
     */
    private fun startRequest(req: AdRequest2<*>) {
        req.requestListener = loadListener
        val existingRequest = AdRegistry.instance.getRequest(req.key)
        if (existingRequest != null) {
            logDebug("MyAdLoader", "存在Id为${existingRequest.key}的请求，替换当前请求")
            existingRequest.copyFrom(req)
        } else {
            logDebug("MyAdLoader", "不存在Id为${req.key}的请求，发起新的请求")
            val adContainer = adContainerRef?.get()
            // The activity is null when no container is held.
            val activity = adContainer?.getHostActivity()
            req.start(activity)
        }
    }

    /**
     * Any result is cached rather than shown, and no container or bind listener is kept.
     */
    fun loadCacheOnly(callback: VisibilityListener? = null) {
        cacheOnly = true
        setup(null, callback, null)
    }

    fun load(
        frameConfig: BaseAdView.FrameConfig?,
        adContainer: ViewGroup? = null,
        callback: VisibilityListener? = null,
        bindCallback: AdEventListener? = null
    ) {
        // Clears a cache-only flag left by an earlier loadCacheOnly on this same instance.
        cacheOnly = false
        // Stored before setup because a cache hit inside setup calls finish synchronously, and
        // finish passes frameConfig to show.
        this.frameConfig = frameConfig
        setup(adContainer, callback, bindCallback)
    }
}
