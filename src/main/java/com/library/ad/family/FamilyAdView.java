/*
 * Inflates the family ad layout into a container and fills its cover, title, body, icon and action
 * button from a FamilyAd. placeAd declines when the container is null or the target app is already
 * installed. Otherwise bindViews stores the ad in adData, which onClick later reads to open the
 * store listing and report the click. All five bound views share this object as their click
 * listener.
 */
package com.library.ad.family;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.ad.AdLayouts;
import com.library.ad.AdViewIds;
import com.library.ad.core.AdEventManager;
import com.library.ad.core.BaseAdView;

public final class FamilyAdView extends BaseAdView<FamilyAd> implements View.OnClickListener {
    /**
     * Set by bindViews. Until an ad is placed it stays null, and onClick then does nothing.
     */
    private FamilyAd adData;

    @Override
    protected boolean placeAd(ViewGroup container, FamilyAd adData, BaseAdView.FrameConfig frameConfig) {
        boolean placed = false;
        if (container != null && !FamilyAdKt.isInstalled(adData)) {
            // The inflated layout is attached to the container, so the findViewById lookups in
            // bindViews search the container's subtree.
            View.inflate(container.getContext(), AdLayouts.familyAdLayout, container);
            bindViews(container, adData);
            placed = true;
        }
        return placed;
    }

    private void bindViews(ViewGroup viewGroup, final FamilyAd ad) {
        adData = ad;
        ImageView coverView = (ImageView) viewGroup.findViewById(AdViewIds.coverViewId);
        coverView.setImageDrawable(ad.getCover());
        coverView.setOnClickListener(this);

        TextView titleView = (TextView) viewGroup.findViewById(AdViewIds.titleViewId);
        titleView.setText(ad.getTitle());
        titleView.setOnClickListener(this);

        TextView bodyView = (TextView) viewGroup.findViewById(AdViewIds.bodyViewId);
        bodyView.setText(ad.getBody());
        bodyView.setOnClickListener(this);

        ImageView iconView = (ImageView) viewGroup.findViewById(AdViewIds.iconViewId);
        iconView.setImageDrawable(ad.getIcon());
        iconView.setOnClickListener(this);

        Button actionView = (Button) viewGroup.findViewById(AdViewIds.actionViewId);
        actionView.setText(ad.getAction());
        Integer actionColor = ad.getActionColor();
        if (actionColor != null) {
            // Only a GradientDrawable background is recolored, which keeps its shape. Any other
            // background keeps its own color.
            Drawable background = actionView.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(actionColor);
            }
        }
        actionView.setOnClickListener(this);
    }

    @Override
    protected boolean isWrapContent() {
        return false;
    }

    @Override
    public void onClick(View view) {
        FamilyAd ad = this.adData;
        if (ad != null) {
            final String packageName = ad.getPackageName();
            if (packageName != null) {
                // Passes an empty referrer label. The click is reported only after the store is
                // opened, under the key getKey returns from the base class.
                FamilyAd.Companion.openPackage(packageName, "");
                AdEventManager.INSTANCE.sendClick(getKey());
            }
        }
    }
}
