/*
 * Base class for ad views that put a loaded ad into a host layout and report when it is seen.
 * bindToGroup records the key and ad data, adds a new AdContainer to the host and calls the
 * subclass's placeAd with that container. AdContainer sends one show event the first time it lies
 * within the screen height, checking after its first layout and on every scroll. It also registers
 * a lifecycle observer so that the subclass's pause, resume and destroy hooks follow the activity.
 * A static hide condition, shared by every instance, can empty a container when its window regains
 * focus.
 */
package com.library.ad.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.library.ad.AdResourceIds;
import com.library.ad.AdViewTags;

import java.util.Objects;

import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseAdView<AdData> {
    /**
     * Shared by all ad views. It is set through Companion.setHideCondition and read by every
     * AdContainer when it gains focus; null turns hiding off.
     */
    private static Function0<Boolean> hideCondition;
    public static final Companion Companion = new Companion();
    private AdData adData;
    private String key;
    private String layoutName;
    /**
     * Always true here; a subclass can change the sizing only by overriding isWrapContent.
     */
    private final boolean wrapContent = true;

    public BaseAdView() {}

    private void dispatchShow() {
        AdEventManager.INSTANCE.sendShow(key);
    }

    /**
     * With a null host, no container is made and placeAd receives null, so the subclass decides
     * the result: the banner view returns false, and the interstitial view shows the ad if it is
     * ready.
     */
    public boolean bindToGroup(ViewGroup adContainer, String key, AdData adData, FrameConfig frameConfig) {
        this.key = key;
        this.adData = adData;
        FrameLayout newView;
        if (adContainer != null) {
            Context context = adContainer.getContext();
            newView = new AdContainer(context, null);
            adContainer.setTag(AdViewTags.OWNER, this);
            adContainer.addView(newView);
            if (isWrapContent()) {
                // The params are read after addView, when the host has already given the container
                // params of its own type. In a FrameLayout host the container is centred by its
                // params' gravity; in a LinearLayout host it is centred by the host's own gravity.
                ViewGroup.LayoutParams layoutParams = newView.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                } else if (adContainer instanceof LinearLayout) {
                    ((LinearLayout) adContainer).setGravity(Gravity.CENTER);
                }
            }
        } else {
            newView = null;
        }
        return placeAd(newView, adData, frameConfig);
    }

    public final String getKey() {
        return key;
    }

    AdData getAdData() {
        return adData;
    }

    protected boolean isWrapContent() {
        return wrapContent;
    }

    protected abstract boolean placeAd(ViewGroup adContainer, AdData adData, FrameConfig frameConfig);

    /**
     * Destroying the view sends a close event, which also unregisters the key's listener in
     * AdEventManager; subclasses that override this call it after their own teardown.
     */
    protected void onAdDestroy(AdData adData) {
        AdEventManager.INSTANCE.sendClose(key);
    }

    protected void onAdPause(AdData adData) {}

    protected void onAdResume(AdData adData) {}

    /**
     * Called on every window focus change of the container, before the hide condition is checked.
     */
    protected void onFocusChanged(boolean hasFocus, AdData adData) {}

    public final void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    /**
     * Frame drawn around a placed ad: a horizontal and vertical size in dp, a color and a radius.
     * Equality and hashCode cover all three fields, and hashCode needs frameSizeDp to be non-null.
     */
    public static final class FrameConfig {
        private final Pair<Integer, Integer> frameSizeDp;
        private final int frameColor;
        private final int frameRadius;

        public FrameConfig() {
            // Default frame: 2 dp by 2 dp, in the res_bg_ad color, with radius 0.
            this(TuplesKt.to(2, 2), StringUtils.getColor(AdResourceIds.res_bg_ad), 0);
        }

        public FrameConfig(Pair<Integer, Integer> frameSizeDp, int frameColor, int frameRadius) {
            this.frameSizeDp = frameSizeDp;
            this.frameColor = frameColor;
            this.frameRadius = frameRadius;
        }

        /**
         * Bits 2 and 4 of mask leave frameColor and frameRadius at their defaults (res_bg_ad, 0).
         */
        public FrameConfig(Pair<Integer, Integer> frameSizeDp, int frameColor, int frameRadius, int mask,
                DefaultConstructorMarker marker) {
            // Example: mask 6 resets both color and radius to the defaults, while mask 0 keeps
            // every value passed in.
            this(frameSizeDp, (mask & 2) != 0 ? StringUtils.getColor(AdResourceIds.res_bg_ad) : frameColor,
                    (mask & 4) != 0 ? 0 : frameRadius);
        }

        public final Pair<Integer, Integer> getFrameSizeDp() {
            return frameSizeDp;
        }

        public final int getFrameColor() {
            return frameColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FrameConfig)) {
                return false;
            }
            FrameConfig other = (FrameConfig) o;
            if (!Objects.equals(frameSizeDp, other.frameSizeDp)) {
                return false;
            }
            if (frameColor != other.frameColor) {
                return false;
            }
            return frameRadius == other.frameRadius;
        }

        @Override
        public int hashCode() {
            return (frameSizeDp.hashCode() * 31 + frameColor) * 31 + frameRadius;
        }

        @Override
        public String toString() {
            return "FrameConfig(frameSizeDp=" + frameSizeDp + ", frameColor=" + frameColor + ", frameRadius=" + frameRadius + ")";
        }
    }

    /**
     * A new container is made for each bind; it is added to the host, and the subclass places the
     * ad inside it.
     */
    final class AdContainer extends FrameLayout {
        private boolean shown;

        public AdContainer(Context context, AttributeSet attr) {
            super(context, attr);
            // The layout listener runs the on-screen check after the first layout and then removes
            // itself. The scroll listener keeps checking on every scroll of the view tree, but
            // each check returns at once after the show has been sent.
            addOnLayoutChangeListener(new AdContainerLayoutListener(this));
            getViewTreeObserver().addOnScrollChangedListener(() -> checkOnScreen());
            ComponentActivity activity = AndroidUtilsKt.getFragmentActivity(this);
            if (activity != null) {
                Lifecycle lifecycle = activity.getLifecycle();
                if (lifecycle != null) {
                    lifecycle.addObserver(new AdContainerLifecycleObserver(BaseAdView.this));
                }
            }
        }

        /**
         * shown latches, so the show event is sent at most once per container. Only the top edge
         * is compared: with a screen height of 1920 px, a container whose top is at y 2000 is not
         * counted, but after it scrolls to y 1500 it is, and dispatchShow runs.
         */
        public final void checkOnScreen() {
            if (shown) {
                return;
            }
            int[] location = new int[2];
            getLocationOnScreen(location);
            shown = location[1] <= AndroidUtilsKt.getScreenHeight();
            if (shown) {
                dispatchShow();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            BaseAdView.this.onFocusChanged(hasWindowFocus, adData);
            // Hiding is tried only when focus is gained and only when the container holds a placed
            // ad. A true condition removes the ad views and collapses the container with GONE.
            if (hasWindowFocus && getChildCount() > 0) {
                Function0<Boolean> condition = hideCondition;
                if (condition != null && condition.invoke().booleanValue()) {
                    removeAllViews();
                    setVisibility(View.GONE);
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        public final Function0<Boolean> getHideCondition() {
            return hideCondition;
        }

        public final void setHideCondition(Function0<Boolean> condition) {
            hideCondition = condition;
        }
    }
}
