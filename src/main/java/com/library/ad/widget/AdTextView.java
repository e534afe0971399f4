package com.library.ad.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AndroidUtilsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * 除了点击文字内容部分以外，不要拦截剩下的点击事件。
 */
public final class AdTextView extends AppCompatTextView {

    /**
     * This one rectangle is reused for every line check, so touch handling allocates nothing.
     */
    private final RectF bounds=new RectF();

    public AdTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The layout's lines are placed inside the padding, so the touch is moved there too.
        float x = event.getX() - getTotalPaddingLeft();
        float y = event.getY() - getTotalPaddingTop();

        //如果点击位置在文字上则交给父类处理。每行判断一次。
        Layout layout = getLayout();
        if(layout==null){
            // Until text is laid out, every touch is handled normally.
            return super.onTouchEvent(event);
        }

        int lineCount = layout.getLineCount();

        boolean result = false;
        for (int i=0;i<lineCount;i++) {
            float left = layout.getLineLeft(i);
            float top = layout.getLineTop(i);
            float right = layout.getLineRight(i);
            float bottom = layout.getLineBottom(i);
            // Each line spans only from its left to its right text edge. Touches beside a short
            // line or between lines fall through.
            bounds.set(left, top, right, bottom);
            if(bounds.contains(x,y)){
                result=true;
                break;
            }
        }

        // Only a press that starts beside the text is left to the parent. Once a press began on the
        // text, its later events reach the view wherever they are, so the click and the pressed
        // state end normally.
        if (result==true || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        } else {
            AndroidUtilsKt.logDebug("AdTextView","收到点击事件,但点击位置无内容");
            // Returning false leaves the touch unhandled here, so the parent can handle the
            // gesture.
            return false;
        }
    }
}
