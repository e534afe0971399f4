/*
 * Adapts an OnBackAction to the back-press dispatcher by passing itself to the action, so the
 * action can disable or remove it.
 */
package com.selletra.splitvideo.base;

import androidx.activity.OnBackPressedCallback;

public final class BackActionCallback extends OnBackPressedCallback {
    final BaseBindingActivity.OnBackAction onBackAction;

    BackActionCallback(BaseBindingActivity.OnBackAction onBackAction) {
        // The callback starts enabled.
        super(true);
        this.onBackAction = onBackAction;
    }

    @Override
    public void handleOnBackPressed() {
        onBackAction.onBack(this);
    }
}
