/*
 * Robolectric test that clicks each settings entry and checks what it starts. The about screen is
 * opened with its version text, feedback sends a mailto intent, share starts a chooser around a
 * send whose text ends with the app id, and both purchase entries start BillingActivity with their
 * own key_style.
 */
package com.selletra.splitvideo.settings

import android.content.Intent
import android.widget.TextView
import com.library.billing.BillingActivity
import com.selletra.video.split.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * Built when the test instance is made; JUnit makes a new instance per test, so every test
     * gets a fresh screen.
     */
    private val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun click(id: Int): Intent? {
        settings.findViewById<TextView>(id).performClick()
        // nextStartedActivity takes the intent off the queue, so each click sees only the intent
        // it started, or null if it started none.
        return shadowOf(settings).nextStartedActivity
    }

    @Test
    fun eachEntryOpensItsScreen() {
        val about = click(R.id.about)!!
        assertEquals(AboutActivity::class.java.name, about.component!!.className)
        val aboutScreen = Robolectric.buildActivity(AboutActivity::class.java, about).setup().get()
        assertEquals("Version 1.0", aboutScreen.findViewById<TextView>(R.id.version).text.toString())

        val mail = click(R.id.feedback)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        val chooser = click(R.id.share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.selletra.video.split"))

        // no_ads expects style 0 and product_list style 1. The default of -1 makes a missing
        // key_style extra fail. These entries start for a result, so they are read from
        // nextStartedActivityForResult.
        for ((id, style) in listOf(R.id.no_ads to 0, R.id.product_list to 1)) {
            settings.findViewById<TextView>(id).performClick()
            val billing = shadowOf(settings).nextStartedActivityForResult.intent
            assertEquals(BillingActivity::class.java.name, billing.component!!.className)
            assertEquals(style, billing.getIntExtra("key_style", -1))
        }
    }
}
