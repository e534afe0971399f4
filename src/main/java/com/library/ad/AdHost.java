package com.library.ad;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the latest bound activity in a static field. It is dropped on its own ON_DESTROY so a
 * destroyed activity is not kept; an earlier activity's destroy leaves it.
 */
final class AdHost implements LifecycleEventObserver {
    public static final AdHost instance = new AdHost();
    private static BaseActivity host;

    private AdHost() {
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(event, "event");
        if (event == Lifecycle.Event.ON_DESTROY && source == host) {
            host = null;
        }
    }

    public final BaseActivity getHost() {
        return host;
    }

    public final void bindHost(BaseActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "host");
        // Rebinding the same activity does not register the observer a second time.
        if (!Intrinsics.areEqual(host, activity)) {
            host = activity;
            activity.getLifecycle().addObserver(this);
        }
    }
}
