/*
 * Makes the toolbar's logo clickable: attach falls back to the launcher icon as the logo, finds
 * the child ImageView that draws it, sets the listener and may start a pulse animation.
 */
package com.library.billing

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import app.remoteconfig.AdConfig
import org.json.JSONObject

/**
 * Lets through the toolbar's clicks on its app icon (the logo, the app's launcher icon unless the
 * toolbar has one) to a listener; with fun_billing_guide's animateIcon the icon pulses to draw the eye.
 */
class AppIconClickFilter {
    fun attach(toolbar: Toolbar, listener: View.OnClickListener) {
        if (toolbar.logo == null) {
            toolbar.logo = toolbar.context.applicationInfo.loadIcon(toolbar.context.packageManager)
        }
        // Matched by identity with toolbar.logo; when no child draws that drawable, attach ends
        // without a listener or animation.
        val icon = (0 until toolbar.childCount).map(toolbar::getChildAt)
            .firstOrNull { it is ImageView && it.drawable === toolbar.logo } ?: return
        icon.setOnClickListener(listener)
        if (JSONObject(AdConfig.instance.funBillingGuide).optBoolean("animateIcon", false)) {
            // Scales to 1.2 around the centre over 600 ms; REVERSE with repeatCount 5 makes six
            // runs, growing and shrinking three times and ending at normal size.
            icon.startAnimation(ScaleAnimation(1F, 1.2F, 1F, 1.2F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
                duration = 600
                repeatMode = Animation.REVERSE
                repeatCount = 5
            })
        }
    }
}
