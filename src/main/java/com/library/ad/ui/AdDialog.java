/*
 * Dialog on a FragmentActivity with two buttons and an ad area: the cancel button dismisses it,
 * and the other dismisses it and finishes the host activity. onCreate sizes the window, wires the
 * buttons, then hands the ad container to the showAd function. When inline ads are off and that
 * function places nothing, a FamilyListView fills the container, provided at least one family ad
 * exists. Companion.show builds a dialog and shows it in one call.
 */
package com.library.ad.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import app.util.AndroidUtilsKt;

import com.library.ad.R;
import com.library.ad.core.BaseAdView;
import com.library.ad.family.FamilyAd;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdDialog extends AppCompatDialog {
    public static final Companion Companion = new Companion();

    private final FragmentActivity host;
    private final boolean showInlineAd;
    private final Function1<ViewGroup, Boolean> showAd;
    private final BaseAdView.FrameConfig frameConfig;

    public AdDialog(FragmentActivity host,
                    boolean showInlineAd,
                    Function1<? super ViewGroup, Boolean> showAd,
                    BaseAdView.FrameConfig frameConfig) {
        super(host, R.style.ExitDialog);
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(showAd, "showAd");
        Intrinsics.checkNotNullParameter(frameConfig, "frameConfig");
        this.host = host;
        this.showInlineAd = showInlineAd;
        this.showAd = (Function1<ViewGroup, Boolean>) showAd;
        this.frameConfig = frameConfig;
    }

    private final boolean hasAds() {
        // Reloads the family ad list on every call rather than keeping it.
        return !FamilyAd.Companion.loadAds().isEmpty();
    }

    private static final void onCloseClicked(AdDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }

    private static final void onConfirmClicked(AdDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // Dismissed before the host finishes so that the dialog's window is removed while the
        // activity is still alive.
        dialog.dismiss();
        dialog.host.finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        TextView closeButton = (TextView) findViewById(R.id.tv_cancel);
        TextView confirmButton = (TextView) findViewById(R.id.tv_exit);
        View containerView = findViewById(R.id.ad_container);
        // The two buttons are null-checked, but a layout without ad_container throws here.
        Intrinsics.checkNotNull(containerView);
        LinearLayout linearLayout = (LinearLayout) containerView;
        // Window width is the container padding plus 300dp plus the frame size. For example, 32px
        // padding with 300dp = 600px and a 10dp frame = 20px at density 2 gives 652px. Height
        // wraps content.
        int horizontalPadding = linearLayout.getPaddingStart() + linearLayout.getPaddingEnd();
        int width = AndroidUtilsKt.dpToPx(300);
        // Only the first value of the frame size pair feeds the width; it is converted from dp
        // below.
        int frameSize = frameConfig.getFrameSizeDp().getFirst();
        Window window = getWindow();
        if (null != window) {
            window.setLayout((horizontalPadding + width) + AndroidUtilsKt.dpToPx(frameSize), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(it -> onCloseClicked(AdDialog.this, it));
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(it -> onConfirmClicked(AdDialog.this, it));
        }
        // Short-circuit order matters: with showInlineAd true, showAd is never called and no list
        // is added. Otherwise showAd runs, and the list is added only when it returns false and at
        // least one family ad exists. For example, showInlineAd false and showAd returning false
        // with three family ads gives a three-row list.
        if (!showInlineAd && !showAd.invoke(linearLayout).booleanValue() && hasAds()) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            linearLayout.addView(new FamilyListView(context, null));
        }
        // Touches outside the window do not dismiss it; only the buttons or the back key close it.
        setCanceledOnTouchOutside(false);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes frameConfig before showAd, the reverse of the constructor's parameter order.
         */
        public final void show(FragmentActivity host,
                                boolean showInlineAd,
                                BaseAdView.FrameConfig frameConfig,
                                Function1<? super ViewGroup, Boolean> showAd) {
            Intrinsics.checkNotNullParameter(host, "host");
            Intrinsics.checkNotNullParameter(frameConfig, "frameConfig");
            Intrinsics.checkNotNullParameter(showAd, "showAd");
            new AdDialog(host, showInlineAd, showAd, frameConfig).show();
        }
    }
}
