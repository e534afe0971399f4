/*
 * Robolectric tests of the purchase screen, run against the test hooks of BillingClient. Each test
 * launches BillingActivity from a host activity the way the toolbar does and lays out its list. It
 * then checks what the screen shows, what a tap does and what result the host gets on close. The
 * After step clears test products and purchases and queries again, so VIP state from one test
 * cannot reach the next.
 */
package com.library.billing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.selletra.splitvideo.activity.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A bare BaseActivity subclass, used only to host launches for result.
 */
class HostActivity : BaseActivity()

@RunWith(RobolectricTestRunner::class)
class BillingActivityTest {
    private val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val results = mutableListOf<String>()
    private lateinit var launchIntent: Intent

    @After
    fun takeBackTestData() {
        BillingClient.clearTestData()
        Billing.queryPurchases()
    }

    /** Launches the purchase screen the way the main toolbar does and brings it up. */
    private fun openBilling(): BillingActivity {
        BillingActivity.launch(host, 0) { results += it }
        // The launch is caught from the host's shadow, then built as a real activity from the same
        // intent.
        launchIntent = shadowOf(host).nextStartedActivityForResult.intent
        val billing = Robolectric.buildActivity(BillingActivity::class.java, launchIntent).setup().get()
        // Idling the main looper runs the work the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle()
        val list = billing.findViewById<RecyclerView>(R.id.recyclerView)
        // An exact width of 480 and an unspecified height make the list bind its rows, so view
        // holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 480, list.measuredHeight)
        return billing
    }

    /** Closes the screen by its toolbar button and hands its result back to the host. */
    private fun close(billing: BillingActivity) {
        val toolbar = billing.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(billing.isFinishing)
        // The finished screen's result code and data are handed to the host by hand, which runs
        // the launch callback.
        shadowOf(host).receiveResult(launchIntent, shadowOf(billing).resultCode, shadowOf(billing).resultIntent)
    }

    @Test
    fun withNothingOnSaleTheEmptyStateShowsAndDetailsOpen() {
        val billing = openBilling()
        val empty = billing.findViewById<TextView>(R.id.empty)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(billing.getString(R.string.billing_empty), empty.text.toString())
        assertEquals(View.GONE, billing.findViewById<View>(R.id.recyclerView).visibility)

        billing.findViewById<View>(R.id.details).performClick()
        assertEquals(BillingDetailsActivity::class.java.name, shadowOf(billing).nextStartedActivity.component!!.className)

        close(billing)
        // With nothing bought and nothing tried, the callback gets None.
        assertEquals(listOf("None"), results)
    }

    @Test
    fun aTapOnAProductStartsThePurchaseWhichFails() {
        // One in-app product, so the list shows one row titled from its name and price.
        BillingClient.addTestProduct(ProductDetails("vip_lifetime", ProductType.INAPP, "VIP for life", "$9.99"))
        val billing = openBilling()
        val list = billing.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("VIP for life - $9.99", item.findViewById<TextView>(R.id.title).text.toString())

        item.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The purchase fails here, so the screen stays open and shows a toast.
        assertEquals(billing.getString(R.string.operation_failure), ShadowToast.getTextOfLatestToast())
        assertFalse(billing.isFinishing)
        assertFalse(Billing.isVipValid())

        close(billing)
        assertEquals(listOf("Failure"), results)
    }

    @Test
    fun aPurchaseSetByTheTestMakesTheUserVipAndIsListed() {
        assertFalse(Billing.isVipValid())
        // A subscription purchase, set and queried again, turns VIP on before the screen opens.
        // Its list then shows purchases instead of products.
        BillingClient.setTestPurchase(Purchase("vip_yearly", ProductType.SUBS, 1_700_000_000_000L))
        Billing.queryPurchases()
        assertTrue(Billing.isVipValid())

        val list = openBilling().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(list.adapter is PurchaseAdapter)
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("vip_yearly", item.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun theGuideOpensTheScreenOnceADayAndNeverForAVip() {
        val anchor = View(host)
        BillingClient.setTestPurchase(Purchase("vip_lifetime", ProductType.INAPP, 1_700_000_000_000L))
        Billing.queryPurchases()
        // A VIP gets no launch from the guide.
        BillingGuide.show(anchor)
        assertNull(shadowOf(host).nextStartedActivityForResult)

        // Called directly to drop the purchase partway through the test.
        takeBackTestData()
        BillingGuide.show(anchor)
        assertEquals(BillingActivity::class.java.name, shadowOf(host).nextStartedActivityForResult.intent.component!!.className)
        // A second call on the same day launches nothing.
        BillingGuide.show(anchor)
        assertNull(shadowOf(host).nextStartedActivityForResult)
    }
}
