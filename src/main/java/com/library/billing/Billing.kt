/*
 * Wraps one BillingClient that connects on demand through whenConnected. Store queries pass their
 * lists straight to keep, while purchase-flow results reach keep through onPurchasesUpdated before
 * going on to the caller's listener; keep stores them per product type and acknowledges new ones.
 * VIP status is read from that in-memory map, so it stays false until a query or purchase has
 * filled it.
 */
package com.library.billing

import android.app.Activity
import app.base.appContext
import app.util.resumeSafely
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The app's purchases over Play Billing. The user is VIP while any product is purchased;
 * queryPurchases refreshes the owned list, startPurchase opens the purchase flow and hands its
 * outcome to the caller's listener.
 */
class Billing private constructor() : PurchasesUpdatedListener {
    companion object {
        /** The products on sale, by product type. */
        private val productIds = mapOf(
            ProductType.INAPP to listOf("vip_lifetime"),
            ProductType.SUBS to listOf("vip_monthly", "vip_yearly"),
        )

        /**
         * Created on first use; the client is built then with the application context but connects
         * only when a call needs it.
         */
        val instance by lazy { Billing() }

        fun isVipValid() = instance.isVipValid()

        fun queryPurchases() = instance.queryPurchases()
    }

    /**
     * With pending purchases enabled, a purchase may arrive as PENDING; only PURCHASED ones count
     * as VIP or get acknowledged.
     */
    private val client = BillingClient.newBuilder(appContext).setListener(this).enablePendingPurchases().build()

    /** The owned purchases by product type, as last queried or bought. */
    private val purchases = mutableMapOf<String, List<Purchase>>()

    /**
     * Only the latest startPurchase listener is kept, so an earlier caller stops hearing outcomes.
     */
    private var purchaseListener: PurchasesUpdatedListener? = null

    fun isVipValid(): Boolean = ownedPurchases().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    /** The purchases known now; a refresh from the store follows and updates them. */
    fun queryPurchases(): List<Purchase> {
        // Asynchronous: the list returned below is what was known before this refresh, and it is
        // empty on a fresh start.
        whenConnected {
            for (type in productIds.keys) {
                // One query per product type; a non-OK result leaves that type's last known list
                // in place.
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
                    if (result.responseCode == BillingResponseCode.OK) keep(type, list)
                }
            }
        }
        return ownedPurchases()
    }

    /** Runs [block] on the products on sale. */
    suspend fun queryProductDetails(block: List<ProductDetails>.() -> Unit) {
        val products = mutableListOf<ProductDetails>()
        for ((type, ids) in productIds) {
            // Each type's callback is turned into a suspension, so the types are fetched one after
            // the other.
            products += suspendCancellableCoroutine<List<ProductDetails>> { continuation ->
                whenConnected {
                    val params = QueryProductDetailsParams.newBuilder().setProductList(ids.map {
                        QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
                    }).build()
                    client.queryProductDetailsAsync(params) { _, list -> continuation.resumeSafely(list) }
                }
            }
        }
        // The block runs once with all products, INAPP before SUBS as productIds lists them.
        block(products)
    }

    /** Opens the purchase flow; false when it could not start. The outcome reaches [listener]. */
    fun startPurchase(activity: Activity, product: ProductDetails, listener: PurchasesUpdatedListener): Boolean {
        purchaseListener = listener
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
        // Only a subscription has offer details; its first offer's token is used, and a one-time
        // product sets none.
        product.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
        // OK means only that the flow opened; the outcome arrives later in onPurchasesUpdated.
        return client.launchBillingFlow(activity, flow).responseCode == BillingResponseCode.OK
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            // New purchases are appended to the known list of their own type, so buying a
            // subscription leaves the INAPP list untouched.
            purchases.groupBy { it.productType() }.forEach { (type, list) -> keep(type, ownedPurchases(type) + list) }
        }
        purchaseListener?.onPurchasesUpdated(billingResult, purchases)
    }

    @Synchronized
    private fun keep(type: String, list: List<Purchase>) {
        purchases[type] = list
        // Only PURCHASED, unacknowledged purchases are acknowledged; the outcome is ignored, and
        // the next keep that sees such a purchase asks again.
        list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }.forEach {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) {}
        }
    }

    @Synchronized
    private fun ownedPurchases(type: String? = null): List<Purchase> =
        if (type == null) purchases.values.flatten() else purchases[type].orEmpty()

    /**
     * Takes the type of the first table entry holding any of the purchase's products; a purchase
     * matching none counts as INAPP.
     */
    private fun Purchase.productType(): String =
        productIds.entries.firstOrNull { products.any(it.value::contains) }?.key ?: ProductType.INAPP

    private fun whenConnected(block: () -> Unit) {
        // When the client is already connected, the block runs at once on the caller's thread.
        if (client.isReady) return block()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // If setup fails the block is dropped, and a later call starts a new connection
                // attempt.
                if (billingResult.responseCode == BillingResponseCode.OK) block()
            }

            override fun onBillingServiceDisconnected() {}
        })
    }
}
