/*
 * Singleton function object that MediaEntity.confirmInfo hands any exception thrown while it reads
 * metadata. It writes the exception message to the debug log under the tag MediaEntity and returns
 * Unit.
 */
package com.selletra.splitvideo.mydocuments;

import app.util.AndroidUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ConfirmInfoErrorLogger extends Lambda<Unit> implements Function1<Exception, Unit> {
    ConfirmInfoErrorLogger() {
        super(1);
    }

    public static final ConfirmInfoErrorLogger INSTANCE = new ConfirmInfoErrorLogger();

    public final void logConfirmError(Exception exception) {
        // Throws on a null exception before anything is logged.
        Intrinsics.checkNotNullParameter(exception, "$this$safe");
        AndroidUtilsKt.logDebug("MediaEntity", "confirmInfo error=" + exception.getMessage());
    }

    @Override
    public Unit invoke(Exception p1) {
        logConfirmError(p1);
        return Unit.INSTANCE;
    }
}
