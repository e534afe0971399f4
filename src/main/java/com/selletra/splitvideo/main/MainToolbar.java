/*
 * Main-screen toolbar that adds two always-visible menu items, one opening the documents screen
 * through the storage-permission callback and one opening settings, each logging a Firebase event.
 * showOutputHint places a bubble under the documents icon once videos exist, waiting for layout if
 * needed. postBillingGuide schedules the billing guide 300 ms later on this view, and losing
 * window focus removes that pending post. Each attach to a window attaches an AppIconClickFilter
 * that launches the billing screen from the host activity.
 */
package com.selletra.splitvideo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.selletra.splitvideo.analytics.FirebaseHelper;
import com.selletra.splitvideo.mydocuments.MyDocuments;
import com.selletra.splitvideo.mydocuments.MyDocumentsActivity;
import com.selletra.splitvideo.settings.SettingsActivity;
import com.selletra.splitvideo.widget.ArrowBubbleTextView;
import com.selletra.video.split.R;
import com.library.billing.AppIconClickFilter;
import com.library.billing.BillingActivity;
import com.library.billing.BillingGuide;

import app.base.AppState;
import app.util.ActivityResultKt;
import app.util.AndroidUtilsKt;
import app.util.OnceKt;
import app.util.StringUtils;

import kotlin.Unit;

public final class MainToolbar extends Toolbar {

    /**
     * Kept so showOutputHint can reach this item's icon and, through it, the view to anchor the
     * bubble to.
     */
    private final MenuItem myDocumentsItem;
    private final Runnable billingGuideRunnable;

    public MainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        myDocumentsItem = getMenu().add(R.string.my_documents);
        billingGuideRunnable = () -> showBillingGuide(this);
        myDocumentsItem.setIcon(R.drawable.ic_folder_special);
        myDocumentsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        myDocumentsItem.setOnMenuItemClickListener(item -> {
            FragmentActivity activity = AndroidUtilsKt.getFragmentActivity(this);
            // Without a FragmentActivity host the click returns false, leaving it unconsumed and
            // logging no event.
            if (activity == null) {
                return false;
            }
            ActivityResultKt.requestExternalStoragePermission(activity, () -> {
                Context activityContext = activity;
                Intent intent = new Intent(activityContext, MyDocumentsActivity.class);
                try {
                    // An activity context starts the screen directly; any other context needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (activityContext instanceof Activity) {
                        activityContext.startActivity(intent, null);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityContext.startActivity(intent, null);
                    }
                } catch (Exception e) {
                    // A failed start is caught, so the click still logs its event and returns
                    // true.
                    AppState.isDebug();
                }
                return Unit.INSTANCE;
            });
            FirebaseHelper.logEvent("Click_Main_Output");
            return true;
        });
        MenuItem settingsItem = getMenu().add(R.string.settings);
        settingsItem.setIcon(R.drawable.ic_settings_24dp);
        settingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        settingsItem.setOnMenuItemClickListener(item -> {
            Context hostContext = AndroidUtilsKt.getHostActivity(this);
            if (hostContext != null) {
                Intent intent = new Intent(hostContext, SettingsActivity.class);
                try {
                    hostContext.startActivity(intent, null);
                } catch (Exception e) {
                    AppState.isDebug();
                }
            }
            FirebaseHelper.logEvent("Click_Main_Settings");
            return true;
        });
        setBackgroundResource(R.color.colorPrimaryDark);
    }

    public final void showOutputHint() {
        OnceKt.once("hintOutput", () -> {
            // With no videos the lambda returns false before any view work; it returns true only
            // when an anchor was found and the hint was shown or scheduled.
            if (!MyDocuments.INSTANCE.hasVideos()) {
                return false;
            }
            Drawable icon = myDocumentsItem.getIcon();
            // A drawable's callback is the view that draws it, here the action button for the
            // item, so it serves as the anchor; before the menu is rendered there may be none and
            // no hint appears.
            Drawable.Callback callback = icon != null ? icon.getCallback() : null;
            View anchor = callback instanceof View ? (View) callback : null;
            if (anchor != null) {
                Runnable showHint = () -> {
                    TextView hint = new ArrowBubbleTextView(anchor.getContext(), null, anchor);
                    hint.setText(StringUtils.getString(R.string.hint_output));
                    hint.setTextColor(StringUtils.getColor(R.color.colorPrimaryDark));
                    hint.setTextSize(14f);

                    // Popup width is half the screen width, e.g. 540 px on a 1080 px wide screen,
                    // and its height wraps the text.
                    int windowWidth = AndroidUtilsKt.getScreenWidth() / 2;
                    PopupWindow popup = new PopupWindow(hint, windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setOutsideTouchable(true);
                    popup.setAnimationStyle(android.R.style.Animation);
                    try {
                        // Drops down from the anchor shifted 12 dp upward; a failure is rethrown
                        // only in debug builds and ignored otherwise.
                        popup.showAsDropDown(anchor, 0, -AndroidUtilsKt.dpToPx(12), Gravity.BOTTOM | Gravity.START);
                    } catch (Exception e) {
                        if (AppState.isDebug()) {
                            throw e;
                        }
                    }
                };
                // Show right away if the anchor is already laid out, otherwise after its next layout
                if (ViewCompat.isLaidOut(anchor) && !anchor.isLayoutRequested()) {
                    showHint.run();
                } else {
                    anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Removed before running so the hint appears on the first layout pass
                            // only, not on every later one.
                            view.removeOnLayoutChangeListener(this);
                            showHint.run();
                        }
                    });
                }
            }
            return anchor != null;
        });
    }


    public final void postBillingGuide(boolean needed) {
        if (needed) {
            // Posted on this view so onWindowFocusChanged can remove it if focus is lost within
            // the 300 ms.
            postDelayed(billingGuideRunnable, 300L);
        } else {
            AndroidUtilsKt.logDebug("BillingGuide", "用户引导Billing不满足条件：不是用户点击AppIcon启动");

        }
    }

    private void showBillingGuide(View it) {
        BillingGuide.INSTANCE.show(it, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new filter is created and attached on every attach to a window; its click handler
        // needs a FragmentActivity host and otherwise does nothing.
        AppIconClickFilter icon = new AppIconClickFilter();
        icon.attach(this, view -> {
            Activity activity = AndroidUtilsKt.getHostActivity(this);
            FragmentActivity fragmentActivity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
            if (fragmentActivity == null) {
                return;
            }
            BillingActivity.Companion.launch(fragmentActivity, 0, scene -> {
                FirebaseHelper.logEvent("Iap5_Main_" + scene);
                return Unit.INSTANCE;
            });
            FirebaseHelper.logEvent("Iap5_Main_Enter");
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus before the 300 ms pass drops the billing guide; regaining focus does not
        // post it again.
        if (!hasWindowFocus) {
            removeCallbacks(billingGuideRunnable);
        }
    }
}
