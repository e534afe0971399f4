/*
 * Adapts a Kotlin no-argument function to a lifecycle observer that runs it at the owner's
 * ON_DESTROY; code in this package assigns the callback on the field directly, as there is no
 * constructor or setter.
 */
package com.library.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class OnDestroyedObserver
        implements LifecycleEventObserver {

    /**
     * Must be non-null by the time ON_DESTROY arrives.
     */
    Function0<Unit> onDestroyCallback;

    @Override
    final public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Every other lifecycle event is ignored.
        if (event == Lifecycle.Event.ON_DESTROY)
            onDestroyCallback.invoke();
    }
}
