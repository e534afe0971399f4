package com.library.ad;

import androidx.lifecycle.l;

import app.base.BaseActivity;

import f.c0.d.k;

/**
 * Holds the latest bound activity in a static field. It is dropped on ON_DESTROY so a destroyed
 * activity is not kept.
 */
final class AdHost implements androidx.lifecycle.j {
    public static final AdHost instance = new AdHost();
    private static BaseActivity host;

    private AdHost() {
    }

    @Override
    public void c(l source, androidx.lifecycle.h_2.b_2 event) {
        k.e(source, "source");
        k.e(event, "event");
        if (event == androidx.lifecycle.h_2.b_2.ON_DESTROY) {
            host = null;
        }
    }

    public final BaseActivity getHost() {
        return host;
    }

    public final void bindHost(BaseActivity activity) {
        k.e(activity, "host");
        // Rebinding the same activity does not register the observer a second time.
        if (!k.a(host, activity)) {
            host = activity;
            activity.getLifecycle().a(this);
        }
    }
}
