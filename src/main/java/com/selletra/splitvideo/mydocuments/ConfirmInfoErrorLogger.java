package com.selletra.splitvideo.mydocuments;

import com.library.util.LogUtils;

import f.e0.c.l;
import f.e0.d.m;
import f.x;

/**
 * Shared by confirmInfo for metadata read failures. It only logs the message, so the exception
 * goes no further.
 */
final class ConfirmInfoErrorLogger extends m implements l {
    ConfirmInfoErrorLogger() {
        super(1);
    }

    public static final ConfirmInfoErrorLogger INSTANCE = new ConfirmInfoErrorLogger();

    public final void logConfirmError(Exception exception) {
        f.e0.d.l.e(exception, "$this$safe");
        LogUtils.log("MediaEntity", f.e0.d.l.k("confirmInfo error=", exception.getMessage()));
    }

    @Override
    public Object h(Object p1) {
        logConfirmError((Exception) p1);
        return x.a;
    }
}
