/*
 * Part of the Google Mobile Ads stand-in (see MobileAds), not a class of the real library: the
 * plain placeholder ad its loads fill with, in a banner or on a full-screen window.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderAd {
    private PlaceholderAd() {
    }

    /** A grey box saying "Ad"; a tap on it runs onClick. */
    public static View create(Context context, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF424242);
        view.setBackgroundColor(0xFFE0E0E0);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /**
     * Shows the placeholder over the whole of activity with a "Close" button, as a full-screen ad
     * does: onShown once it is up, onClick for a tap on the ad, onClosed once it is closed (the
     * button or back).
     */
    public static Dialog showFullScreen(Activity activity, Runnable onShown, Runnable onClick, Runnable onClosed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        root.addView(create(activity, onClick), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF616161);
        close.setPadding(24, 16, 24, 16);
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        onShown.run();
        return dialog;
    }
}
