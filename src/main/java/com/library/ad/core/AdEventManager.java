/*
 * Delivers ad show, click and close events to the listener registered for each ad key. The send
 * methods post a message carrying the key to this handler. handleMessage runs on a background
 * thread of its own, looks up the listener and calls it. A close event also unregisters the
 * listener, so later events for that key are dropped until a listener is registered again.
 */
package com.library.ad.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AndroidUtilsKt;

public final class AdEventManager extends Handler {
    /**
     * Codes carried in Message.what to pick the listener method.
     */
    private static final class AdEvent {
        static final int SHOW = 0;
        static final int CLICK = 1;
        static final int CLOSE = 2;
    }

    public static final AdEventManager INSTANCE = new AdEventManager();
    /**
     * One listener per key. Registering again for the same key replaces the previous listener.
     * Registered on the caller's thread and removed on the event thread, hence synchronized.
     */
    private static final Map<String, AdEventListener> listeners = Collections.synchronizedMap(new LinkedHashMap<>());

    private AdEventManager() {
        // The event thread is started before the handler is built on its looper, so listener
        // callbacks run on that background thread rather than the main thread, and any view work
        // in them has to be passed back to the main thread.
        super(startEventThread().getLooper());
    }

    private static HandlerThread startEventThread() {
        HandlerThread thread = new HandlerThread("AdEvent-Thread");
        thread.start();
        return thread;
    }

    private void dispatch(String key, int what) {
        // An event without a key is dropped before any message is posted.
        if (key == null) {
            return;
        }
        Message message = obtainMessage();
        message.obj = key;
        message.what = what;
        message.sendToTarget();
    }

    public final void registerListener(String key, AdEventListener listener) {
        listeners.put(key, listener);
    }

    public final void sendClick(String key) {
        dispatch(key, AdEvent.CLICK);
    }

    public final void sendClose(String key) {
        dispatch(key, AdEvent.CLOSE);
    }

    public final void sendShow(String key) {
        dispatch(key, AdEvent.SHOW);
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj == null) {
            return;
        }
        String key = obj.toString();
        if (key == null) {
            return;
        }
        AdEventListener listener = listeners.get(key);
        // An event for a key with no listener, including a key that was already closed, is thrown
        // away.
        if (listener == null) {
            return;
        }
        switch (msg.what) {
            case AdEvent.SHOW:
                listener.onAdShow(key);
                AndroidUtilsKt.logDebug("AdEventManager", "Ad Show " + key);
                break;
            case AdEvent.CLICK:
                listener.onAdClick(key);
                AndroidUtilsKt.logDebug("AdEventManager", "Ad Click " + key);
                break;
            case AdEvent.CLOSE:
                listener.onAdClose(key);
                listeners.remove(key);
                AndroidUtilsKt.logDebug("AdEventManager", "Ad Close " + key);
                break;
            default:
                break;
        }
    }
}
