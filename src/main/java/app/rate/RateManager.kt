/*
 * Shows a one-time rating prompt: show reads its JSON config, records that the guide was shown,
 * and posts the dialog to the main thread after a delay; RateListener hears each outcome, and a
 * high enough rating opens the store.
 */
package app.rate

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import app.util.Preference
import app.util.isActivityAlive
import app.util.openAppStore
import app.util.postDelayed
import com.selletra.video.split.R
import org.json.JSONObject

/**
 * The rate guide: a small dialog with stars, shown once. Rating at or above the config's
 * minRateStars opens the app's store page.
 */
object RateManager {

    interface RateListener {
        fun onRated()
        fun onShown()
        fun onCancel()
    }

    /**
     * Kept in the "rate" preferences file under the key rateGuideShown, so hasRateGuideShown stays
     * true across restarts.
     */
    private var rateGuideShown by Preference(false, "rate")

    fun hasRateGuideShown(): Boolean = rateGuideShown

    /**
     * Shows the guide after the config's delayTime (fun_rate_guide). Returns false, showing
     * nothing, when the activity is gone.
     */
    fun show(activity: Activity, configJson: String, listener: RateListener?): Boolean {
        if (!activity.isActivityAlive()) return false
        // A malformed configJson throws JSONException here, before the guide is marked or anything
        // is posted.
        val config = JSONObject(configJson)
        val minRateStars = config.optInt("minRateStars", 4)
        // Marked before the delay, so the guide counts as shown even if the activity finishes
        // before the dialog appears.
        rateGuideShown = true
        postDelayed(Runnable {
            // Checked again because the activity may have finished during delayTime.
            if (!activity.isActivityAlive()) return@Runnable
            val stars = RatingBar(activity).apply {
                numStars = 5
                stepSize = 1F
            }
            AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                // numStars holds only at wrap_content width
                .setView(FrameLayout(activity).apply { addView(stars, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)) })
                .setPositiveButton(R.string.rate_confirm) { _, _ ->
                    listener?.onRated()
                    // With the default minRateStars of 4, a rating of 4 or 5 opens the store and 3
                    // does not; onRated is called either way.
                    if (stars.rating >= minRateStars) activity.openAppStore()
                }
                .setNegativeButton(R.string.rate_cancel) { _, _ -> listener?.onCancel() }
                .setOnCancelListener { listener?.onCancel() }
                .show()
            listener?.onShown()
        }, config.optLong("delayTime", 0L))
        return true
    }
}
