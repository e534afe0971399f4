/*
 * Base activity that locks the screen to portrait, can make the status bar transparent, and can
 * keep the screen on while resumed. Back handling goes through addOnBackAction, which wraps an
 * action in a lifecycle-bound callback.
 */
package com.selletra.splitvideo.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;

import com.library.common.base.BaseActivity;
import app.util.AndroidUtilsKt;

public abstract class BaseBindingActivity extends BaseActivity {
    private boolean keepScreenOn;
    /**
     * Always true here, so the status bar is made transparent unless a subclass overrides
     * shouldHandleStatusBar.
     */
    private final boolean handleStatusBar = true;

    public boolean shouldHandleStatusBar() {
        return handleStatusBar;
    }

    protected boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The returned callback lets the caller enable, disable or remove the action later.
     */
    public final OnBackPressedCallback addOnBackAction(OnBackAction onBackAction) {
        BackActionCallback callback = new BackActionCallback(onBackAction);
        // Binding to this activity removes the callback automatically when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
        return callback;
    }

    public interface OnBackAction {
        void onBack(OnBackPressedCallback callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window styling and orientation are set before super.onCreate, so they are in place when
        // the base class sets up the content.
        if (shouldHandleStatusBar()) {
            AndroidUtilsKt.setTransparentStatusBar(this);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is added on resume and cleared on pause, so the screen stays on only while the
        // activity is in the foreground.
        if (isKeepScreenOn()) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    protected void onPause() {
        if (isKeepScreenOn()) {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        super.onPause();
    }
}
