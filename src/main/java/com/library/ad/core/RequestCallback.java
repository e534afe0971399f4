package com.library.ad.core;

public interface RequestCallback {
    void onStarted(String requestId);

    /**
     * timedOut is true when the local timeout ended the request.
     */
    void onFinished(String requestId, boolean timedOut);

    void onFailure(String requestId, Object reason, boolean isTimeOut);
}
