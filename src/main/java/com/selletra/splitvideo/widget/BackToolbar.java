/*
 * A Toolbar that always shows a back arrow and routes taps on it to the host activity's
 * onBackPressed. It looks up the host activity once, at construction. Status bar padding and the
 * back action only apply when that host is a BaseActivity; under any other host the arrow is shown
 * but tapping it does nothing.
 */
package com.selletra.splitvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import com.selletra.splitvideo.activity.BaseActivity;
import com.selletra.video.split.R;

/**
 * @描述: 自带返回按钮的 Toolbar
 */
public final class BackToolbar extends Toolbar {
    public BackToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Resolved once here; the click lambda below captures this value and does not look the
        // activity up again.
        Activity hostActivity = AndroidUtilsKt.getHostActivity(this);
        BaseActivity activity = hostActivity instanceof BaseActivity ?
                (BaseActivity) hostActivity : null;

        if (activity != null && activity.isEdgeToEdge()) AndroidUtilsKt.applyStatusBarPadding(this);

        Drawable backIcon = StringUtils.getDrawable(R.drawable.ic_arrow_back);
        // Auto-mirroring flips the arrow in right-to-left layouts.
        backIcon.setAutoMirrored(true);
        setNavigationIcon(backIcon);
        setNavigationOnClickListener(
                v -> {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
        );
    }
}
