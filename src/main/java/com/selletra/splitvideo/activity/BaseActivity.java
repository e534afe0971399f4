/*
 * Base activity that, in onCreate, makes the status bar transparent and locks portrait orientation
 * before the parent's onCreate runs. Back handling goes through dispatcher callbacks registered by
 * addBackAction. When isKeepScreenOn returns true, the screen is kept on only between resume and
 * pause.
 */
package com.selletra.splitvideo.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;

import app.util.AndroidUtilsKt;

public abstract class BaseActivity extends app.base.BaseActivity {

    protected boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean isEdgeToEdge() {
        return edgeToEdge;
    }

    private final boolean edgeToEdge = true;
    private boolean keepScreenOn = false;

    public interface BackAction {
        void onBack(OnBackPressedCallback callback);
    }

    /**
     * Registering with this activity as lifecycle owner keeps the callback active only while the
     * activity is started, and the dispatcher drops it once the activity is destroyed. Callers
     * keep the returned callback to disable or remove it earlier.
     */
    public final OnBackPressedCallback addBackAction(BackAction onBackAction) {
        BackPressCallback callback = new BackPressCallback(onBackAction);
        getOnBackPressedDispatcher().addCallback(this, callback);
        return callback;
    }

    /**
     * Final, so subclasses cannot override back handling here and must use addBackAction instead.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isEdgeToEdge()) AndroidUtilsKt.setTransparentStatusBar(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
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

    @Override
    protected void onResume() {
        super.onResume();
        if (isKeepScreenOn()) {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

    }
}
