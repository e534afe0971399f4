/*
 * Base class for one ad fetch identified by a key; a subclass supplies load and reports back
 * through succeed or fail. start registers the request and rejects it when ads are forbidden or
 * canLoad is false. It also fails when a network is needed but absent, and otherwise arms a local
 * timeout before calling load. Both outcomes pass through markFinished, which works once per
 * instance, unregistering the request and cancelling the timeout. A failure after finishing is
 * dropped, but a success always notifies, carrying the timedOut flag.
 */
package com.library.ad.core;

import android.app.Activity;

import app.util.AndroidUtilsKt;
import app.util.HandlerKt;

import com.library.ad.AdUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class AdRequest2<AdData> implements Comparable<AdRequest2<?>> {
    private final String key;
    private final Class<?> adViewClass;

    /**
     * succeed adds this to the current time to get the absolute expiry: a fetch at time 1,000,000
     * expires at 1,900,000.
     */
    private long cacheMillis = 15 * 60 * 1000L;       // 本地数据超时时间
    private long localTimeoutMillis = 8 * 1000L;        // 广告请求超时时间
    private int maxShows = 1;
    private String tag;                                 // 自定义数据作用
    private long startTime;

    private RequestCallback callback;
    public RequestListener requestListener;

    private boolean timedOut = false;
    private boolean finished;

    private int priority;

    /**
     * Sets timedOut before failing so onFinished reports true, and so a later succeed still passes
     * timedOut true to its listener and callback.
     */
    private final Runnable timeoutTask = () -> {
        timedOut = true;
        fail("local_timeout", null);
    };

    @Override
    public int compareTo(AdRequest2<?> other) {
        // Higher priority sorts first: for priorities 5 and 2, comparing the 5 against the 2 gives
        // 2 - 5 = -3, so the 5 comes before.
        return other.priority - this.priority;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AdRequest2 && key.equals(((AdRequest2<?>) o).key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /** 请求是否可以开始（是否满足附加条件）*/
    protected boolean canLoad() {
        return true;
    }

    /** 是否需要网络才能请求 */
    protected boolean requiresNetwork() {
        return true;
    }

    protected abstract void load(Activity activity);

    public AdRequest2(String key, Class<?> adViewClass) {
        this.key = key;
        this.adViewClass = adViewClass;
    }

    public final void copyFrom(AdRequest2<?> request) {
        // Takes over another request's callback and listener and restarts the timeout; it does not
        // call load.
        this.callback = request.callback;
        this.setRequestListener(request.getRequestListener());
        startTimers();
    }

    protected final void fail(String state, Object error) {
        AndroidUtilsKt.logDebug("MyAdLoader", "请求失败", "状态代码:" + state, "请求ID:" + key, "开始时间:" + startTime, "错误信息:" + error, "是否超时:" + timedOut);
        // The listener is dereferenced here, so it must be set before the request can finish; this
        // block never runs after the first finish.
        markFinished(() -> {
            getRequestListener().onRequestFailed(this);
            if (callback != null) {
                callback.onFinished(key, timedOut);
            }
            return Unit.INSTANCE;
        });
    }

    protected final void succeed(String state, AdData data) {
        CachedAd<AdData> cachedAd = new CachedAd<>(key, data, adViewClass, tag, cacheMillis + System.currentTimeMillis(), maxShows);
        onSuccess(state, cachedAd);
    }

    private void onSuccess(String state, CachedAd<?> cachedAd) {
        AndroidUtilsKt.logDebug("MyAdLoader", "请求成功", "状态代码:" + state, "请求ID:" + key, "开始时间:" + startTime, "是否超时:" + timedOut);
        // Unlike in fail, the notification below runs even if the request had already finished,
        // for example after the timeout fired.
        markFinished(null);
        getRequestListener().onRequestCompleted(this, cachedAd, timedOut);
        if (callback != null) {
            callback.onSuccess(key, cachedAd.getAdData(), timedOut);
        }
    }

    public final void start(Activity activity) {
        // Runs before any check, so onStarted fires and the request is registered even when it
        // fails at once; fail then unregisters it.
        notifyStarted();
        if (AdUtil.instance.getForbiddenAd().invoke() || !canLoad()) {
            AndroidUtilsKt.logDebug("MyAdLoader", "不满足附加条件，不能发起请求", "请求ID:" + (key), "开始时间:" + startTime);
            fail("condition_failure", null);
            return;
        }

        // No timer is armed on this path, so only the subclass can finish the request.
        if (!requiresNetwork()) {
            load(activity);
            return;
        }

        if (!AndroidUtilsKt.isNetworkConnected()) {
            fail("local_no_network", null);
        } else {
            // The timeout is posted before load so that a finish reached synchronously inside load
            // can still cancel it.
            startTimers();
            load(activity);
            AndroidUtilsKt.logDebug("MyAdLoader", this.getClass().getSimpleName() + "发起请求，请求ID:" + (key));
        }
    }

    private void startTimers() {
        startTime = System.currentTimeMillis();
        AndroidUtilsKt.logDebug("MyAdLoader", "开始从网络请求", "请求ID:" + (key), "开始时间:" + startTime);
        timedOut = false;
        if (localTimeoutMillis > 0) {
            AndroidUtilsKt.logDebug("MyAdLoader", "设置本地超时时间:" + localTimeoutMillis, "请求ID:" + (key), "开始时间:" + startTime);
            // Cancelling first keeps a single pending timeout when timers restart, as they do in
            // copyFrom.
            HandlerKt.cancel(timeoutTask);
            HandlerKt.postDelayed(timeoutTask, localTimeoutMillis);
        }
    }

    private void markFinished(Function0<Unit> onFinished) {
        // finished is never cleared in this class, so the cleanup and onFinished run at most once
        // per instance.
        if (!finished) {
            finished = true;
            AdRegistry.instance.removeRequest(key);
            HandlerKt.cancel(timeoutTask);
            if (onFinished != null) {
                onFinished.invoke();
            }
        }
    }

    private void notifyStarted() {
        AndroidUtilsKt.logDebug("MyAdLoader", "开始发起请求过程", "请求ID:" + (key));
        if (callback != null) {
            callback.onStarted(key);
        }
        AdRegistry.instance.registerRequest(this);
    }

    public final void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public final RequestListener getRequestListener() {
        return requestListener;
    }

    public final String getKey() {
        return key;
    }

    public final int getPriority() {
        return priority;
    }

    /**
     * 数字越大 优先级越高
     */
    public final AdRequest2<AdData> setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
