/*
 * Holds small helpers for the billing screens: visibility shortcuts, a tinted drawable copy, list
 * colours and text derived from ProductDetails.
 */
package com.library.billing

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import com.android.billingclient.api.ProductDetails

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** A copy of this drawable drawn in [color] by [mode]; this drawable itself stays as it is. */
fun Drawable.copy(color: Int, mode: PorterDuff.Mode): Drawable {
    // newDrawable makes a separate instance and mutate gives it its own state, so the colour
    // filter doesn't spread to other drawables from the same resource.
    val copy = (constantState?.newDrawable() ?: this).mutate()
    copy.colorFilter = PorterDuffColorFilter(color, mode)
    return copy
}

/** The item colours of the product list ("#rrggbb"), taken in turn. */
fun getColors(): List<String> = listOf("#FFE0B2", "#C8E6C9", "#BBDEFB", "#F8BBD0", "#D1C4E9")

/** The product's name as the store shows it. */
fun ProductDetails.getDisplayName(): String = name

/** The one-time price, or for a subscription the price of its first offer's first phase. */
fun ProductDetails.getPrice(): String = oneTimePurchaseOfferDetails?.formattedPrice
    ?: subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
    ?: ""

/** What the purchase brings: a subscription's first offer, phase by phase; [name] for a one-time product. */
fun ProductDetails.getOffer(name: String): String {
    val phases = subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList ?: return name
    // For example, name "Monthly" with phases priced "$0.00" then "$4.99" gives "Monthly, $0.00,
    // then $4.99".
    return "$name, " + phases.joinToString(", then ") { it.formattedPrice }
}
