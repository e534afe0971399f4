/*
 * Logs the failure of a named MyDocuments operation under the "MyDocuments" tag; invoke forwards
 * to handle so the object can serve as a Kotlin Function1 error callback, and only the message is
 * logged.
 */
package com.selletra.splitvideo.mydocuments;

import app.util.AndroidUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class MyDocumentsErrorHandler implements Function1<Exception, Unit> {
    final String operationName;

    MyDocumentsErrorHandler(String operationName) {
        this.operationName = operationName;
    }

    public final void handle(Exception e) {
        AndroidUtilsKt.logDebug("MyDocuments", operationName + " 失败：" + e.getMessage());
    }

    @Override
    public Unit invoke(Exception e) {
        handle(e);
        return Unit.INSTANCE;
    }
}
