/*
 * Wraps a BackAction in an enabled back-press callback that passes itself to the action on every
 * back press.
 */
package com.selletra.splitvideo.activity;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    final BaseActivity.BackAction action;

    BackPressCallback(BaseActivity.BackAction action) {
        super(true);
        this.action = action;
    }

    @Override
    public void handleOnBackPressed() {
        action.onBack(this);
    }
}
