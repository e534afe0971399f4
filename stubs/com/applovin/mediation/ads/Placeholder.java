/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk), not a class of the real
 * SDK: the plain placeholder ad its ads fill with, the MaxAd and MaxError its events carry.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

final class Placeholder {
    private Placeholder() {
    }

    /** A grey box saying "Ad"; a tap on it runs onClick. */
    static View create(Context context, Runnable onClick) {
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
    static void showFullScreen(Activity activity, Runnable onShown, Runnable onClick, Runnable onClosed) {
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
    }

    static final class Ad implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;

        Ad(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        @Override
        public String toString() {
            return "MaxAd(adUnitId=" + adUnitId + ", format=" + format + ", network=placeholder)";
        }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
