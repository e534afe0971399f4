/*
 * Main-screen button that promotes a separate video editor app. The icon background stacks the
 * item artwork with a small ad badge in the top-end corner. Each time the window gains focus, the
 * badge shows only for users without premium who do not have the editor installed. The companion
 * opens the editor when it is installed and otherwise hands its package to FamilyAd.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.selletra.video.split.R;
import com.library.ad.family.FamilyAd;
import com.library.billing.Billing;
import com.library.common.base.LibraryApp;
import com.library.util.AppUtils;
import com.library.util.ResourceUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class VideoEditorButton extends MainButton {
    public static final VideoEditorCompanion Companion = new VideoEditorCompanion();
    /**
     * The editor's package name is read from resources on first use and then cached for all
     * instances.
     */
    private static final Lazy<String> videoEditorPackageName = LazyKt.lazy(VideoEditorPackageName.INSTANCE);
    private final LayerDrawable layerDrawable;

    public VideoEditorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layer 0 is the item background and layer 1 is the ad badge; the later calls refer to the
        // badge by index 1.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                ResourceUtils.getDrawable(R.drawable.bg_main_item_video),
                ResourceUtils.getDrawable(R.drawable.icon_ad)});
        drawable.setLayerGravity(1, Gravity.END | Gravity.TOP);
        // The badge is sized to 18dp by 12dp in pixels.
        drawable.setLayerSize(1, AppUtils.dpToPx(18), AppUtils.dpToPx(12));
        layerDrawable = drawable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set after inflation, when the icon view from the layout exists.
        getIconView().setBackground(layerDrawable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Checking on focus gain updates the badge after a purchase or an install made while the
        // user was away. Example: not premium and not installed gives alpha 255, so the badge is
        // visible; otherwise alpha 0 hides it.
        if (hasWindowFocus) {
            layerDrawable.getDrawable(1).setAlpha(
                    !Billing.Companion.isPremium() && !Companion.isVideoEditorInstalled() ? 255 : 0);
        }
    }

    /**
     * Holds the static helpers reached through VideoEditorButton.Companion.
     */
    public static final class VideoEditorCompanion {
        private VideoEditorCompanion() {
        }

        private String getVideoEditorPackageName() {
            return videoEditorPackageName.getValue();
        }

        private boolean isVideoEditorInstalled() {
            return AppUtils.isAppInstalled(getVideoEditorPackageName());
        }

        public final void openVideoEditor() {
            // Installed editors are launched directly; otherwise FamilyAd gets the package with
            // the source "split".
            if (isVideoEditorInstalled()) {
                Intent launchIntent = LibraryApp.getContext().getPackageManager()
                        .getLaunchIntentForPackage(getVideoEditorPackageName());
                // An installed package may still have no launch intent, and in that case a failure
                // is shown instead.
                if (launchIntent == null) {
                    AppUtils.showFailure();
                } else {
                    AppUtils.startActivitySafely(LibraryApp.getContext(), launchIntent, true);
                }
            } else {
                FamilyAd.Companion.openPackage(getVideoEditorPackageName(), "split");
            }
        }
    }
}
