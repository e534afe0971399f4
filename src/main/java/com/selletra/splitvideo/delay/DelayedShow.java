/*
 * Delays showing a View or Dialog host and, once it is visible, keeps it up for a minimum time
 * before a hide takes effect. show() resets the state and posts showRunnable after
 * showDelayMillis. hide() cancels any pending show, then either hides at once or posts
 * hideRunnable for whatever is left of the minimum time. Both runnables lead into delayedShow or
 * delayedHide, which clear their posted flag and call showHost or hideHost; dismissed and
 * shownAtMillis are the shared state that lets a hide arriving before the delayed show suppress
 * it. When a View host detaches, or a Dialog's window reports detachment, both runnables are
 * cancelled.
 */
package com.selletra.splitvideo.delay;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import app.util.AndroidUtilsKt;
import app.util.HandlerKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

// Shows the host (View or Dialog) after a delay and keeps it visible for a minimum time once shown.
public final class DelayedShow {
    /**
     * Posted by hide() for the rest of the minimum time; kept as a field so this same instance can
     * later be cancelled through HandlerKt.cancel.
     */
    private final Runnable hideRunnable;
    private final Runnable showRunnable;
    private final Object host;

    /**
     * Minimum time the host stays visible once shown; hide never waits longer than this.
     */
    private final long hideDelayMillis;
    /**
     * Wait before a show takes effect; a hide() inside this window cancels the show, so the host
     * never appears.
     */
    private final long showDelayMillis;
    /**
     * -1 means the host is not counted as shown, and hide() then hides at once; otherwise it is
     * the wall-clock time the delayed show ran.
     */
    private long shownAtMillis = -1L;
    /**
     * Set by hide() and cleared by show(); delayedShow reads it to decide whether the host may
     * still appear.
     */
    private boolean dismissed;
    /**
     * True while showRunnable is posted, so repeated show() calls don't stack posts and the delay
     * counts from the first call.
     */
    private boolean postedShow;
    /**
     * True while hideRunnable is posted, so a second hide() during the wait keeps the first
     * schedule instead of posting again.
     */
    private boolean postedHide;

    /**
     * Builds both runnables and hooks the host's detachment so pending work is cancelled; a host
     * that is neither a View nor a Dialog throws IllegalArgumentException.
     */
    public DelayedShow(Object host, long hideDelayMillis, long showDelayMillis) {
        this.host = host;
        this.hideDelayMillis = hideDelayMillis;
        this.showDelayMillis = showDelayMillis;

        hideRunnable = () -> delayedHide(this);
        showRunnable = () -> delayedShow(this);
        if (host instanceof View) {
            ((View) host).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // no op

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    AndroidUtilsKt.logDebug("DelayedShow", "onViewDetachedFromWindow");
                    cancelPending(DelayedShow.this);
                }
            });
        } else if (host instanceof Dialog) {
            // If the dialog has no window yet, no detach hook is installed and pending runnables
            // are not cancelled on detachment.
            Window window = ((Dialog) host).getWindow();
            if (window != null) {
                // The existing callback is captured before it is replaced; each method of the
                // wrapper forwards to it, so the dialog's own event and menu handling keep
                // working.
                Window.Callback callback = window.getCallback();

                window.setCallback(new Window.Callback() {

                    @Override
                    public boolean dispatchGenericMotionEvent(MotionEvent event) {
                        return callback.dispatchGenericMotionEvent(event);
                    }

                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        return callback.dispatchKeyEvent(event);
                    }

                    @Override
                    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                        return callback.dispatchKeyShortcutEvent(event);
                    }

                    @Override
                    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                        return callback.dispatchPopulateAccessibilityEvent(event);
                    }

                    @Override
                    public boolean dispatchTouchEvent(MotionEvent event) {
                        return callback.dispatchTouchEvent(event);

                    }

                    @Override
                    public boolean dispatchTrackballEvent(MotionEvent event) {
                        return callback.dispatchTrackballEvent(event);

                    }

                    @Override
                    public void onActionModeFinished(ActionMode mode) {
                        callback.onActionModeFinished(mode);

                    }

                    @Override
                    public void onActionModeStarted(ActionMode mode) {
                        callback.onActionModeStarted(mode);

                    }

                    @Override
                    public void onAttachedToWindow() {
                        callback.onAttachedToWindow();
                    }

                    @Override
                    public void onContentChanged() {
                        callback.onContentChanged();
                    }

                    @Override
                    public boolean onCreatePanelMenu(int featureId, @NonNull Menu p1) {
                        return callback.onCreatePanelMenu(featureId, p1);
                    }

                    @Nullable
                    @Override
                    public View onCreatePanelView(int featureId) {
                        return callback.onCreatePanelView(featureId);
                    }

                    @Override
                    public void onDetachedFromWindow() {
                        // Forwards first, then cancels the pending show and hide so neither
                        // touches a window that is gone.
                        callback.onDetachedFromWindow();
                        AndroidUtilsKt.logDebug("DelayedShow", "onDetachedFromWindow");
                        cancelPending(DelayedShow.this);
                    }

                    @Override
                    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem p1) {
                        return callback.onMenuItemSelected(featureId, p1);
                    }

                    @Override
                    public boolean onMenuOpened(int featureId, @NonNull Menu p1) {
                        return callback.onMenuOpened(featureId, p1);

                    }

                    @Override
                    public void onPanelClosed(int featureId, @NonNull Menu p1) {
                        callback.onPanelClosed(featureId, p1);
                    }

                    @Override
                    public boolean onPreparePanel(int featureId, @Nullable View v, @NonNull Menu p2) {
                        return callback.onPreparePanel(featureId, v, p2);

                    }

                    @Override
                    public boolean onSearchRequested() {
                        return callback.onSearchRequested();
                    }

                    @Override
                    public boolean onSearchRequested(SearchEvent searchEvent) {
                        return callback.onSearchRequested(searchEvent);

                    }

                    @Override
                    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                        callback.onWindowAttributesChanged(attrs);

                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        callback.onWindowFocusChanged(hasFocus);
                    }

                    @Nullable
                    @Override
                    public ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback) {
                        return callback.onWindowStartingActionMode(actionModeCallback);
                    }

                    @Nullable
                    @Override
                    public ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback, int type) {
                        return callback.onWindowStartingActionMode(actionModeCallback, type);
                    }
                });
            }
        } else {
            throw new IllegalArgumentException("参数host只允许View或者Dialog");
        }

    }

    // Bit 2 selects the default hide delay, bit 4 the default show delay.
    public DelayedShow(Object host, long hideDelayMillis, long showDelayMillis, int defaultsMask, DefaultConstructorMarker marker) {
        // With mask 6 both defaults apply, giving (host, 500, 400); with mask 2 alone, the minimum
        // visible time is 500 ms and the given show delay is kept.
        this(host, (defaultsMask & 2) != 0 ? 500L : hideDelayMillis, (defaultsMask & 4) != 0 ? 400L : showDelayMillis);
    }

    /**
     * Called from the detach hooks of the View and the Dialog window to cancel both posted
     * runnables.
     */
    static final void cancelPending(DelayedShow self) {
        self.removeCallbacks();
    }

    /**
     * Runs from hideRunnable once the rest of the minimum visible time has passed; clearing
     * postedHide lets a later hide() post again.
     */
    private static final void delayedHide(DelayedShow self) {
        // Reset to -1 so a later hide hides at once instead of waiting out the minimum time
        // again.
        self.postedHide = false;
        self.shownAtMillis = -1L;
        AndroidUtilsKt.logDebug("DelayedShow", "delayedHide");
        self.hideHost();
    }

    /**
     * Runs from showRunnable after showDelayMillis; clearing postedShow lets the next show() post
     * again.
     */
    private static final void delayedShow(DelayedShow self) {
        self.postedShow = false;
        AndroidUtilsKt.logDebug("DelayedShow", "delayedShow dismissed=" + self.dismissed);
        // A hide that runs between posting and running this sets dismissed, and the host then
        // stays hidden.
        if (!self.dismissed) {
            // Start of the minimum visible period that hide measures against.
            self.shownAtMillis = System.currentTimeMillis();
            self.showHost();
        }
    }

    /**
     * ContentLoadingProgressBar is checked before View because it is a View subclass, so its own
     * hide() is used instead of setting GONE.
     */
    private final void hideHost() {
        AndroidUtilsKt.logDebug("DelayedShow", "hideHost");
        if (host instanceof ContentLoadingProgressBar) {
            ((ContentLoadingProgressBar) host).hide();
        } else if (host instanceof View) {
            ((View) host).setVisibility(View.GONE);
        } else if (host instanceof Dialog) {
            ((Dialog) host).dismiss();
        }
    }

    /**
     * Cancels both runnables by the instances held in the fields.
     */
    private final void removeCallbacks() {
        HandlerKt.cancel(hideRunnable);
        HandlerKt.cancel(showRunnable);
        AndroidUtilsKt.logDebug("DelayedShow", "removeCallbacks");
    }

    /**
     * Checked in the same order as hideHost, so a ContentLoadingProgressBar uses its own show()
     * rather than becoming VISIBLE directly.
     */
    private final void showHost() {
        if (host instanceof ContentLoadingProgressBar) {
            ((ContentLoadingProgressBar) host).show();
        } else if (host instanceof View) {
            ((View) host).setVisibility(View.VISIBLE);
        } else if (host instanceof Dialog) {
            ((Dialog) host).show();
        }
    }

    /**
     * Hides now if the host has been visible for at least hideDelayMillis or was never shown,
     * otherwise it posts the hide for the remainder. Example: hideDelayMillis 500, shown at
     * t=1000, hide at t=1200 gives diff 200 and a hide posted 300 ms later.
     */
    public final synchronized void hide() {
        AndroidUtilsKt.logDebug("DelayedShow", "hide()");
        // Set before anything else so that a show already posted, should it still run, leaves the
        // host hidden.
        dismissed = true;
        HandlerKt.cancel(showRunnable);
        postedShow = false;

        long now = System.currentTimeMillis();
        long diff = now - shownAtMillis;
        // shownAtMillis -1 means the delayed show never ran or was reset by show(); e.g. show()
        // then hide() 100 ms later with a 400 ms show delay hides at once.
        boolean shouldHide = diff >= hideDelayMillis || shownAtMillis == -1L;
        AndroidUtilsKt.logDebug("DelayedShow", "hide() shouldHide=" + shouldHide + " diff=" + diff + " postedHide=" + postedHide);
        if (shouldHide) {
            hideHost();
        } else {
            if (!postedHide) {
                // Waits only the remainder, never the full hideDelayMillis again, since diff is
                // below hideDelayMillis on this branch.
                HandlerKt.postDelayed(hideRunnable, hideDelayMillis - diff);
                postedHide = true;
            }
        }
    }

    public final synchronized void show() {
        // Reset so that a hide arriving before the delayed show runs hides immediately, rather
        // than waiting out a stale minimum time.
        shownAtMillis = -1L;
        dismissed = false;
        // Cancelling a pending hide means a show() during the minimum-time wait keeps the host on
        // screen rather than letting the old hide run.
        HandlerKt.cancel(hideRunnable);
        postedHide = false;

        // A show already posted is not posted again, so the host appears showDelayMillis after the
        // first show() call, not the latest.
        if (!postedShow) {
            HandlerKt.postDelayed(showRunnable, showDelayMillis);
            postedShow = true;
        }
    }
}
