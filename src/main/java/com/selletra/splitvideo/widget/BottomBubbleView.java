/*
 * Text view that paints a speech bubble behind its text: a rounded body with an upward-pointing
 * triangular arrow whose tip sits at the top edge. On its first draw it scales up once from the
 * arrow tip. The arrow's x position comes from a lazy value that both the drawing and the
 * animation pivot use.
 */
package com.selletra.splitvideo.widget;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AndroidUtilsKt;

import kotlin.Lazy;

@SuppressLint("ViewConstructor")
public final class BottomBubbleView extends AppCompatTextView {
    /**
     * Width of the arrow's base in pixels, shared by every instance.
     */
    private static final float arrowWidth = AndroidUtilsKt.dpToPx(18.0F);

    /**
     * 下部主体矩形距离View顶部的距离
     */
    private static final float bodyTop = arrowWidth * 0.67F;
    /**
     * Corner radius in pixels for the bubble body.
     */
    private static final float cornerRadius = AndroidUtilsKt.dpToPx(8.0F);

    private Paint paint;
    /**
     * The path and rect are reused on each draw to avoid allocating during drawing.
     */
    private Path path = new Path();
    private RectF rect = new RectF();

    /**
     * Set on the first draw so the enter animation runs only once.
     */
    private boolean animated;
    private Lazy<Float> arrowXLazy;

    /**
     * Created with a null context; the SuppressLint above covers the missing standard constructor.
     */
    protected BottomBubbleView() {
        super(null);
    }

    /**
     * 启动进入动画
     */
    private void startEnterAnimation() {
        if (animated) {
            return;
        }
        animated = true;
        setScaleX(0.0F);
        setScaleY(0.0F);
        // Pivoting at the arrow tip (arrow x, top edge) makes the bubble grow out of its arrow.
        setPivotX(getArrowX());
        setPivotY(0.0F);
        animate().scaleX(1.0F).scaleY(1.0F).setDuration(400L).setInterpolator(new DecelerateInterpolator()).start();
    }

    private float getArrowX() {
        return arrowXLazy.getValue().floatValue();
    }

    private void drawBubble(Canvas canvas) {
        // rewind clears the previous frame's shape but keeps its allocated storage.
        path.rewind();
        // The body starts at bodyTop, leaving room above it for the arrow. With the 18dp arrow
        // width, the body starts about 12dp down.
        rect.set(0.0F, bodyTop, getWidth(), getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);

        float arrowX = getArrowX();
        float halfWidth = arrowWidth / 2;
        // Triangle from the tip at the top edge down to both ends of an 18dp base centered on
        // arrowX, meeting the body's top edge.
        path.moveTo(arrowX, 0.0F);
        path.lineTo(arrowX - halfWidth, bodyTop);
        path.lineTo(arrowX + halfWidth, bodyTop);
        path.close();

        if (canvas != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The bubble is painted before super.draw, so the text appears on top of it.
        drawBubble(canvas);
        super.draw(canvas);
        // Called after drawing so the view has its size when the pivot is set; later draws return
        // early.
        startEnterAnimation();
    }
}
