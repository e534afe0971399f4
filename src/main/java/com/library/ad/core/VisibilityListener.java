/*
 * Receives visibility changes as a boolean and a separate start signal.
 */
package com.library.ad.core;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);

    void onStart();
}
