/*
 * A vertical linear layout that calls refreshAd each time its window gains focus, so whatever
 * refreshAd does runs again whenever the user returns to the window.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class AdContainer extends LinearLayout {

    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    private final void refreshAd() {
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            refreshAd();

        }
    }
}
