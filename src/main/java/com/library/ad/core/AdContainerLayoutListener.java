/*
 * Runs the on-screen check once, on the first layout change of an ad container, and then
 * unregisters itself.
 */
package com.library.ad.core;

import android.view.View;

public final class AdContainerLayoutListener implements View.OnLayoutChangeListener {
    final View view;

    /**
     * The handler casts the view to BaseAdView.AdContainer, which is the class that creates this
     * listener with itself as the view.
     */
    public AdContainerLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ((BaseAdView.AdContainer) view).checkOnScreen();
        view.removeOnLayoutChangeListener(this);
    }
}
