/*
 * Serves a fixed array of prebuilt views as ViewPager pages, using each view itself as the page
 * key. A page's view is added to the container when the page is instantiated and removed when it
 * is destroyed. The same view objects are therefore reused for the adapter's whole life.
 */
package com.selletra.splitvideo.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Objects;

public final class ViewPagerAdapter<T extends View> extends PagerAdapter {
	private final T[] views;
	private final int count;

	public ViewPagerAdapter(@NonNull T[] views) {
		super();
		this.views = views;
		this.count = views.length;
	}


	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return Objects.equals(view, obj);
	}

	@NonNull
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view still attached to another parent is detached first, because addView does not
		// accept a child that already has a parent.
		final T view = views[position];
		final ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView(views[position]);
	}

	public T getView(int position) {
		// Wraps positions past the end; with 3 views, position 4 returns views[1].
		return views[position % count];
	}
}
