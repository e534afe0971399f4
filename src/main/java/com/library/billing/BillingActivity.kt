/*
 * Shows the billing screen, either as a dialog or as a full-screen page depending on a style
 * extra, and reports a result string back to whoever launched it. launch starts the activity for a
 * result and hands the returned string to the callback. onCreate reads the style, sizes the window
 * and sets up the toolbar. It then lists owned purchases when the VIP status is valid, or
 * otherwise loads purchasable products into ProductAdapter. Purchase outcomes arrive in
 * onPurchasesUpdated, which sets the result; on success it schedules finish 500 ms later, and
 * onDestroy cancels that pending close.
 */
package com.library.billing

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AppState
import app.util.*
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.Job
import kotlin.math.max
import kotlin.math.min

class BillingActivity : AppCompatActivity(), PurchasesUpdatedListener {
    companion object {
        private const val KEY_STYLE_EXTRA = "key_style"
        private const val KEY_RESULT_EXTRA = "key_result"

        /**
         * @param style 窗口样式：0=对话框样式；1=全屏页面样式
         */
        fun launch(
            host: FragmentActivity,
            style: Int = 0,
            callback: ((result: String) -> Unit)? = null
        ) {
            // The callback gets the result extra written by finish, or "None" when the returned
            // data or the extra is missing.
            ActivityResultKt.launchIntentForResult(
                host,
                Intent(host, BillingActivity::class.java).apply {
                    putExtras(Bundle().apply { putInt(KEY_STYLE_EXTRA, style) })
                },
                { _, data -> callback?.invoke(readResultExtra(data)) }
            )
            // Only the full-screen style plays the slide-in; finish plays the matching slide-out
            // for the same style.
            if (style == 1) {
                host.overridePendingTransition(R.anim.slide_in, 0) // 打开动画
            }
        }

        private fun readResultExtra(intent: Intent?): String {
            return intent?.getStringExtra(KEY_RESULT_EXTRA) ?: "None"
        }

        /**
         * 0=对话框样式；1=全屏页面样式
         */
        private fun readStyleExtra(intent: Intent, savedInstanceState: Bundle?): Int {
            val extra: Int
            // Saved state takes priority over the launch intent, so a recreated activity keeps the
            // style it had rather than rereading the extra.
            if (savedInstanceState != null) {
                extra = savedInstanceState.getInt(KEY_STYLE_EXTRA, /* defaultValue */ 0)
            } else {
                extra = intent.getIntExtra(KEY_STYLE_EXTRA, /* defaultValue */ 0)
            }
            // Out-of-range values collapse to the nearest style, for example 5 becomes 1 and -3
            // becomes 0.
            return max(min(extra, 1), 0) // 限定取值范围：0 ~ 1
        }
    }

    private var style = 0

    /**
     * Stays "None" unless onPurchasesUpdated has run before finish reports it.
     */
    private var result = "None"

    /**
     * The same Runnable instance is passed to postDelayed and to cancel in onDestroy, so both
     * calls refer to one scheduled close.
     */
    private val finishRunnable by lazyNone { Runnable { this.finish() } }

    private fun setupDetailsLink() {
        val details = findViewById<TextView>(R.id.details)
        // Assigning the flags replaces any existing paint flags with underline alone.
        details.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The tinted arrow goes in the start (left) slot, and the other three slots are cleared.
        details.setCompoundDrawables(
            StringUtils.getDrawable(R.drawable.ic_arrow)
                .tintDrawable(StringUtils.getColor(R.color.accent))
                .scaleDrawable(1F), null, null, null
        )
        details.setOnClickListener { openDetails(it) }
    }

    private fun openDetails(view: View) {
        val intent = Intent(this, BillingDetailsActivity::class.java)
        try {
            if (this is Activity) {
                startActivity(intent, null)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent, null)
            }
        } catch (e: Exception) {
            AppState.onStartActivityFailed()
        }
    }

    private fun onNavigationClick(view: View) {
        finish() // 关闭页面
    }

    /**
     * An empty result shows the empty text; otherwise the purchases are shown in a vertical list.
     */
    private fun showPurchases(recyclerView: RecyclerView, emptyView: TextView) {
        val purchases = Billing.instance.queryPurchases()
        if (purchases.isEmpty()) {
            recyclerView.gone()
            emptyView.text = getString(R.string.billing_empty)
            emptyView.visible()

        } else {
            emptyView.gone()
            recyclerView.visible()
            recyclerView.layoutManager = LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView.addItemDecoration(DividerDecoration())
            recyclerView.adapter = PurchaseAdapter(purchases)
        }
    }

    private fun loadProductDetails(recyclerView: RecyclerView, emptyView: TextView): Job {
        // The lambda runs with the product list as its receiver, which is why isEmpty and toList
        // are called on it directly.
        return launchInLifecycleMain {
            Billing.instance.queryProductDetails {
                // 可购买的商品列表
                logError("Billing", "可购买的商品列表：${toTypedArray().contentToString()}")
                if (isEmpty()) {
                    recyclerView.gone()
                    emptyView.text = getString(R.string.billing_empty)
                    emptyView.visible()

                } else {
                    emptyView.gone()
                    recyclerView.visible()
                    recyclerView.layoutManager = LinearLayoutManager(this@BillingActivity).apply {
                        orientation = LinearLayoutManager.VERTICAL
                    }
                    recyclerView.addItemDecoration(DividerDecoration())
                    recyclerView.adapter = ProductAdapter(this@BillingActivity, toList())
                }
            }
        }
    }

    /**
     * The result is set before super.finish so the launcher receives it; both the navigation
     * button and the delayed close go through here.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RESULT_EXTRA, result))
        super.finish()
        // The exit animation must be overridden after super.finish for the slide-out to apply.
        if (style == 1) {
            overridePendingTransition(0, R.anim.slide_out) // 关闭动画
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            // Success records the result and closes the page half a second later through
            // finishRunnable.
            BillingClient.BillingResponseCode.OK -> {
                result = "Success"
                showToast(getString(R.string.operation_success))
                postDelayed(finishRunnable, 500L)
            }
            // Cancelling keeps the page open, so another product can still be chosen.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                result = "Cancel"
                showToast(getString(R.string.operation_canceled))
            }
            else -> {
                result = "Failure"
                showToast(getString(R.string.operation_failure))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and before any content view exists.
        setTransparentStatusBar()
        super.onCreate(savedInstanceState)
        // The style must be known before the window size and toolbar icon are chosen below.
        style = readStyleExtra(intent, savedInstanceState)
        // The manifest's theme is the dialog style; style 1 spreads the window over the screen.
        if (style == 1) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.activity_billing)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.applyStatusBarPadding()
        toolbar.setNavigationOnClickListener(::onNavigationClick)
        // The full-screen page shows a back arrow and the dialog shows a close icon;
        // auto-mirroring flips the icon in right-to-left layouts.
        toolbar.navigationIcon = ContextCompat.getDrawable(
            this, if (style == 1) R.drawable.ic_back else R.drawable.ic_close
        )?.apply { isAutoMirrored = true }
        setupDetailsLink()
        val emptyView = findViewById<TextView>(R.id.empty)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // A valid VIP shows what was already bought; otherwise products are loaded asynchronously
        // for purchase.
        if (Billing.instance.isVipValid()) {
            showPurchases(recyclerView, emptyView)
        } else {
            loadProductDetails(recyclerView, emptyView)
        }
    }

    override fun onDestroy() {
        cancel(finishRunnable)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // readStyleExtra reads it back after recreation.
        outState.putInt(KEY_STYLE_EXTRA, style) // 保存窗口样式
        super.onSaveInstanceState(outState)
    }
}
