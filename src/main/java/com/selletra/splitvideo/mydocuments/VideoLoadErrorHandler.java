/*
 * Stateless shared callback that logs video-loading errors under the "VideoLoader" tag; invoke
 * forwards to handle and returns Unit so Kotlin-style code can take it as a Function1.
 */
package com.selletra.splitvideo.mydocuments;

import app.util.AndroidUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class VideoLoadErrorHandler implements Function1<Exception, Unit> {
    public static final VideoLoadErrorHandler INSTANCE = new VideoLoadErrorHandler();

    VideoLoadErrorHandler() {
    }

    public final void handle(Exception e) {
        AndroidUtilsKt.logDebug("VideoLoader", "加载视频发生错误:" + e.getMessage());
    }

    @Override
    public Unit invoke(Exception e) {
        handle(e);
        return Unit.INSTANCE;
    }
}
