package com.selletra.splitvideo.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppState;

/**
 * Behaves exactly like LinearLayoutManager apart from the vertical scroll override below.
 */
public final class SafeLinearLayoutManager extends LinearLayoutManager {
	public SafeLinearLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	// Exceptions thrown while scrolling are swallowed and reported as no scroll
	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			return super.scrollVerticallyBy(dy, recycler, state);
		} catch (Exception e) {
			AppState.isDebuggable();
			return 0;
		}
	}

}
