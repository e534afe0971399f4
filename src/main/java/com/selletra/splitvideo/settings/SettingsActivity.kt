/*
 * Wires each settings row to its action: the about screen, a feedback email, a share text that
 * names the app and its package, and the purchase screen in one of two modes.
 */
package com.selletra.splitvideo.settings

import android.content.Intent
import android.os.Bundle
import app.util.sendFeedbackEmail
import app.util.shareText
import com.library.billing.BillingActivity
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.binding.SettingsBinding
import com.selletra.video.split.R

/** Settings: about, feedback, share, and the purchase screen as a dialog (no ads) or full screen (product list). */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.about.setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        binding.feedback.setOnClickListener { sendFeedbackEmail() }
        binding.share.setOnClickListener {
            // The app's name and package name fill the share text's placeholders.
            shareText(getString(R.string.share_app_text, getString(R.string.app_name), packageName))
        }
        // The second argument picks the mode. The tests' toolbar-style launch also passes 0.
        binding.noAds.setOnClickListener { BillingActivity.launch(this, 0) }
        binding.productList.setOnClickListener { BillingActivity.launch(this, 1) }
    }
}
