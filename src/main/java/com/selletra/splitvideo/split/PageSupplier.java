/*
 * Returns whichever page view the pager currently shows, so a caller that holds one supplier
 * always reaches the visible page.
 */
package com.selletra.splitvideo.split;

import android.view.View;

import com.selletra.splitvideo.widget.NoSwipeViewPager;
import com.selletra.splitvideo.widget.ViewPagerAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PageSupplier extends Lambda<View> implements Function0<View> {
    final ViewPagerAdapter<View> pageViews;
    final NoSwipeViewPager viewPager;

    PageSupplier(ViewPagerAdapter<? extends View> adapter, NoSwipeViewPager pager) {
        super(0);
        pageViews = (ViewPagerAdapter<View>) adapter;
        viewPager = pager;
    }

    @Override
    final public View invoke() {
        // Looks up the adapter's view at the pager's current index when called, not when the
        // supplier was built.
        return pageViews.getView(viewPager.getCurrentItem());
    }
}
