/*
 * Notified by request key when a request starts, fails, or succeeds with its data.
 */
package com.library.ad.core;

public interface RequestCallback {
    void onStarted(String requestId);

    void onFinished(String requestId, boolean timedOut);

    void onSuccess(String requestId, Object adData, boolean isTimeOut);
}
