/*
 * Forwards lifecycle events of the hosting activity to a BaseAdView. Resume, pause and destroy
 * call the matching hook with the view's current ad data, and every other event is ignored.
 * AdContainer registers one of these when it finds a ComponentActivity.
 */
package com.library.ad.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class AdContainerLifecycleObserver implements LifecycleEventObserver {
    final BaseAdView owner;

    AdContainerLifecycleObserver(BaseAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                owner.onAdResume(owner.getAdData());
                break;
            case ON_PAUSE:
                owner.onAdPause(owner.getAdData());
                break;
            case ON_DESTROY:
                owner.onAdDestroy(owner.getAdData());
                break;
            default:
                break;
        }
    }
}
