/*
 * A RadioGroup that wraps its children into several rows when horizontal, or several columns when
 * vertical. onMeasure measures every child, computes each child's rectangle in the same pass and
 * stores it in childRects. onLayout then only places children at those stored rectangles, so it
 * depends on a preceding measure pass having covered the current children. Orientation decides
 * which dimension comes from the content; the other is the measure spec's size, unchanged whatever
 * its mode.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.selletra.video.split.R;

import java.util.HashMap;
import java.util.Map;

public class MultiLineRadioGroup extends RadioGroup {
	/**
	 * From the lineColumns attribute. Zero means each child keeps its measured width; otherwise every cell
	 * gets an equal share of the content width.
	 */
	private final int columns;

	/**
	 * Filled by each measure pass and read by onLayout, keyed by child view. It is cleared at the
	 * start of every pass, so children that were removed drop out.
	 */
	private final Map<View, Rect> childRects = new HashMap<>();

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MultiLineRadioGroup);
		columns = array.getInt(R.styleable.MultiLineRadioGroup_lineColumns, 0);
		array.recycle();
	}

	private int measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
		int myHeight = MeasureSpec.getSize(heightMeasureSpec);
		// size is the x of the content's right edge, not a width; the content width is size minus
		// the left padding.
		int size = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		final int count = getChildCount();
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				size - getPaddingLeft(),
				MeasureSpec.getMode(widthMeasureSpec));
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				myHeight - (getPaddingTop() + getPaddingBottom()),
				MeasureSpec.getMode(heightMeasureSpec));

		int childHeight = 0;
		int left = getPaddingLeft();
		int top = getPaddingTop();

		childRects.clear();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
			// With columns set, every cell gets an equal slice whatever the child's own width. For
			// example, a width of 320 with 10 padding on each side gives size 310 and content 300,
			// so 3 columns are 100 wide at x 10, 110 and 210. A fourth cell would end at 410 > 310
			// and wrap. The rect uses the cell width, so layout stretches or squeezes the child to
			// fit it.
			int childWidth = columns == 0 ? child.getMeasuredWidth() : (size - getPaddingLeft()) / columns;
			int right = left + childWidth;
			// A child that would cross the right edge starts a new row at the left padding, below
			// the finished row's tallest child, and the row height restarts from that child.
			if (right > size) {
				left = getPaddingLeft();
				// For the first child childHeight is still 0, so a child too wide for any row
				// stays at the same top and no empty row appears.
				top += childHeight;
				right = left + childWidth;
				childHeight = child.getMeasuredHeight();
			}
			childHeight = Math.max(childHeight, child.getMeasuredHeight());
			// Each child uses its own height, so shorter children sit at the top of their row.
			int bottom = top + child.getMeasuredHeight();
			childRects.put(child, new Rect(left, top, right, bottom));
			left = right;
		}
		// With no children this is just the top padding plus the bottom padding.
		int contentHeight = top + childHeight + getPaddingBottom();
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
			case MeasureSpec.EXACTLY:
			default:
				break;
			case MeasureSpec.AT_MOST:
				myHeight = Math.min(contentHeight, myHeight);
				break;
			case MeasureSpec.UNSPECIFIED:
				myHeight = contentHeight;
				break;
		}
		return myHeight;
	}

	private int measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
		int myWidth = MeasureSpec.getSize(widthMeasureSpec);
		// myHeight is the y of the content's bottom edge; a child that would end past it starts a
		// new column.
		int myHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom();

		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				myWidth - (getPaddingLeft() + getPaddingRight()),
				MeasureSpec.getMode(widthMeasureSpec));
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				myHeight - getPaddingTop(),
				MeasureSpec.getMode(heightMeasureSpec));

		// 测量子布局的宽高值
		int childWidth = 0;
		int left = getPaddingLeft();
		int top = getPaddingTop();

		childRects.clear();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			measureChild(view, childWidthMeasureSpec, childHeightMeasureSpec);
			int bottom = top + view.getMeasuredHeight();
			// A new column starts right of the finished column's widest child.
			if (bottom > myHeight) {
				top = getPaddingTop();
				left += childWidth;
				bottom = top + view.getMeasuredHeight();
				childWidth = view.getMeasuredWidth();
			}
			childWidth = Math.max(childWidth, view.getMeasuredWidth());
			// Children keep their measured width, so narrower ones align to the left of their
			// column.
			int right = left + view.getMeasuredWidth();
			childRects.put(view, new Rect(left, top, right, bottom));
			top = bottom;
		}
		int contentWidth = left + childWidth + getPaddingRight();


		// 第三步：根据测试到的每个子布局的宽高来计算当前流式布局的宽高
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
			case MeasureSpec.EXACTLY:
			default:
				break;
			case MeasureSpec.AT_MOST:// 当模式为最大模式，我们需要适应子布局的宽高
				myWidth = Math.min(contentWidth, myWidth);
				break;
			case MeasureSpec.UNSPECIFIED:
				myWidth = contentWidth;
				break;
		}
		return myWidth;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			Rect rect = childRects.get(child);
			child.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Any other orientation value leaves both dimensions at the spec sizes.
		switch (getOrientation()) {
			case VERTICAL:
				w = measureVertical(widthMeasureSpec, heightMeasureSpec);
				break;
			case HORIZONTAL:
				h = measureHorizontal(widthMeasureSpec, heightMeasureSpec);
				break;
			default:
				break;
		}
		setMeasuredDimension(w, h);
	}
}
