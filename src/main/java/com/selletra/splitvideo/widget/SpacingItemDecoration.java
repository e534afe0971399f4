/*
 * Gives every RecyclerView item the same fixed offsets on each side. Neighbouring items' offsets
 * add up, so top 8 and bottom 8 put 16 between two items in a vertical list.
 */
package com.selletra.splitvideo.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	public SpacingItemDecoration(
			int left,
			int top,
			int right,
			int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Uses left for both horizontal sides and top for both vertical sides.
	 */
	public SpacingItemDecoration(int left, int top) {
		this(left, top, left, top);
	}


	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		outRect.set(
				left, top, right, bottom
		);
	}
}
