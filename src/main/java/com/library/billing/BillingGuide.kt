/*
 * Decides whether to open the purchase screen from remote config, current VIP status, and a count
 * and timestamp kept in the "billing_guide" preferences file, which are updated just before the
 * screen launches.
 */
package com.library.billing

import android.view.View
import app.remoteconfig.AdConfig
import app.util.DateKt
import app.util.Preference
import app.util.getCurrentTime
import app.util.getFragmentActivity
import app.util.logDebug
import org.json.JSONObject

/**
 * Guides a user who has not paid to the purchase screen, as remote config fun_billing_guide
 * allows: only with userGuide on, at most guideMaxTimes times, guideIntervalDays days apart.
 */
object BillingGuide {
    private var guideTimes by Preference(0, "billing_guide")
    private var lastGuideTime by Preference(0L, "billing_guide")

    /** Opens the purchase screen over [anchor]'s activity when the guide is due; [callback] gets its result. */
    @JvmOverloads
    fun show(anchor: View, callback: ((result: String) -> Unit)? = null) {
        val activity = anchor.getFragmentActivity() ?: return
        val config = JSONObject(AdConfig.instance.funBillingGuide)
        // With the defaults, a second showing needs DateKt.daysBetween to report at least 1 since
        // the first, and no third comes because guideTimes is then 2.
        val due = config.optBoolean("userGuide", true) && !Billing.isVipValid() &&
                guideTimes < config.optInt("guideMaxTimes", 2) &&
                (lastGuideTime == 0L || DateKt.daysBetween(lastGuideTime, getCurrentTime()) >= config.optInt("guideIntervalDays", 1))
        if (!due) {
            logDebug("BillingGuide", "guide not due: shown $guideTimes times, last at $lastGuideTime")
            return
        }
        // Counted before the launch, so a showing counts even if the user leaves at once.
        guideTimes += 1
        lastGuideTime = getCurrentTime()
        BillingActivity.launch(activity, callback = callback)
    }
}
