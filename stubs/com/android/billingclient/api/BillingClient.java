/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api), which no
 * registry here serves: only the members the app calls. There is no Play Store behind it, so it
 * answers unpaid: it connects, offers no products, finds no purchases, and a purchase flow ends
 * in an error. Only a test's own calls (addTestProduct, setTestPurchase) put a product on sale
 * or a purchase on the account; clearTestData takes them back.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The product and purchase lists are static, shared by every client in the process and guarded by
 * the class lock, so test data stays until clearTestData.
 */
public final class BillingClient {
    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: offers this product for sale. */
    public static synchronized void addTestProduct(ProductDetails product) {
        products.add(product);
    }

    /** For tests only: puts this purchase on the account, as if it had been bought. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        purchases.clear();
        if (purchase != null) purchases.add(purchase);
    }

    /** For tests only: takes back every product and purchase the test calls above put in. */
    public static synchronized void clearTestData() {
        products.clear();
        purchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls back at once, on the caller's thread, with OK; Play Billing instead connects to a
     * service and calls back later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    /**
     * Answers before returning, on the caller's thread, matching on product type alone; Play
     * Billing answers asynchronously.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                if (purchase.productType.equals(params.productType)) found.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (ProductDetails product : products) {
                for (QueryProductDetailsParams.Product wanted : params.products) {
                    if (wanted.productId.equals(product.getProductId()) && wanted.productType.equals(product.getProductType())) {
                        found.add(product);
                    }
                }
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /** The flow starts, but with no Play Store behind it the purchase ends in an error. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The listener gets ERROR with null purchases on the main looper, whatever the params.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null));
        return result(BillingResponseCode.OK);
    }

    /** Marks the purchase with that token acknowledged; a token the account does not hold is an error. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ERROR;
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    // Every held purchase with that token is marked, and the result is OK if any
                    // matched.
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(code));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener set, whereas Play Billing's builder throws then.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
