/*
 * A ConstraintLayout with only the two-argument inflation constructor; it adds no measuring or
 * layout behavior of its own.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class SafeMeasureConstraintLayout extends ConstraintLayout {
	public SafeMeasureConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
