/*
 * Gives a FrameLayout a switch that, when on, takes every touch gesture away from its children.
 */
package com.library.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class AdCoverFrameLayout extends FrameLayout {
    private boolean intercepting;

    public AdCoverFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is true this returns true, so children never receive the touches.
        return intercepting || super.onInterceptTouchEvent(ev);
    }

    /**
     * The flag is read at each intercept check, so a change applies to the next touch event.
     */
    public final void setIntercept(boolean value) {
        intercepting = value;
    }
}
