/*
 * Draws a translucent white speech bubble whose upward arrow points at the horizontal center of a
 * given anchor view, paints the text over it, and on the first draw scales the whole view in from
 * the arrow tip. The arrow position is worked out from both views' on-screen positions the first
 * time draw needs it, then reused. It therefore does not follow the anchor if either view moves
 * later.
 */
package com.selletra.splitvideo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AndroidUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

@SuppressLint("ViewConstructor")
public final class ArrowBubbleTextView extends AppCompatTextView {
	public static final Companion Companion = new Companion();

	/**
	 * The arrow's base is this wide, half on each side of its tip; the triangle's tip-to-base
	 * height is bodyTop, about 12dp.
	 */
	private static final float arrowHeight = AndroidUtilsKt.dpToPx(18);
	private static final float bodyTop = arrowHeight * 0.67f;
	private static final float cornerRadius = AndroidUtilsKt.dpToPx(8);

	private final Paint fillPaint;
	private final Path arrowPath;
	private final RectF bodyRect;

	private final View anchor;

	/**
	 * Horizontal offset of the anchor's center from this view's left edge. For example, an anchor
	 * at screen x 100 with width 40 and this view at x 80 give 120 − 80 = 40.
	 */
	private final Lazy<Float> arrowXLazy = LazyKt.lazy(new ArrowXProvider());

	private class ArrowXProvider implements Function0<Float> {
		@Override
		public Float invoke() {
			final int[] p = new int[2];
			// 拿到 anchor 和 本身的相对屏幕的位置
			anchor.getLocationOnScreen(p);
			int anchorX = p[0];
			int w = anchor.getWidth();
			int centerAnchorX = anchorX + (w / 2);
			getLocationOnScreen(p);
			int currX = p[0];

			return (float) (centerAnchorX - currX);
		}
	}

	public ArrowBubbleTextView(Context context, AttributeSet attr, View anchor) {
		super(context, attr);
		this.anchor = anchor;
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xBBFFFFFF);

		arrowPath = new Path();
		bodyRect = new RectF();
		int padding = AndroidUtilsKt.dpToPx(8);
		// The top padding adds bodyTop so the text starts below the arrow, inside the rounded
		// body.
		setPadding(padding, MathKt.roundToInt(bodyTop) + padding, padding, padding);
	}


	private void drawBubble(Canvas canvas) {
		// rewind clears the previous frame's shapes but keeps the path's storage. The body and the
		// arrow then share one path and are filled in a single drawPath call.
		arrowPath.rewind();
		// 气泡本体
		bodyRect.set(0, bodyTop, getWidth(), getHeight());
		arrowPath.addRoundRect(bodyRect, cornerRadius, cornerRadius, Path.Direction.CCW);

		// 绘制箭头本体
		float arrowX = getArrowX();
		float half = arrowHeight / 2;
		arrowPath.moveTo(arrowX, 0);
		arrowPath.lineTo(arrowX - half, bodyTop);
		arrowPath.lineTo(arrowX + half, bodyTop);
		arrowPath.close();
		if (canvas != null) canvas.drawPath(arrowPath, fillPaint);


	}

	private float getArrowX() {
		return arrowXLazy.getValue();
	}

	// Set once the scale-in animation has been started
	private boolean animated;

	private void animateIn() {
		if (animated) return;
		animated = true;
		setScaleX(0.0f);
		setScaleY(0.0f);
		// Putting the pivot at the arrow tip (arrowX, 0) makes the bubble grow out of the arrow.
		setPivotX(getArrowX());
		setPivotY(0.0f);

		animate()
				.scaleX(1.0f)
				.scaleY(1.0f)
				.setDuration(400)
				.setInterpolator(new DecelerateInterpolator())
				.start();
	}

	@Override
	public void draw(Canvas canvas) {
		// The bubble is drawn first so that super.draw paints the text on top of it. animateIn
		// runs after that, when the view has been laid out and the lazy arrow position can be read
		// from it.
		drawBubble(canvas);
		super.draw(canvas);
		animateIn();

	}

	public static final class Companion {
		private Companion() {
		}
	}
}
