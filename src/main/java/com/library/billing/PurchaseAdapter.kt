/*
 * Binds a list of purchases to rows inflated from item_purchase, one row each; the list is read on
 * each bind, so a change to it shows only after the adapter is notified.
 */
package com.library.billing

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import java.util.Date

/** The owned purchases: each one's products and the day it was bought. */
class PurchaseAdapter(private val purchases: List<Purchase>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = purchases.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val purchase = purchases[position]
        val itemView = holder.itemView
        // A purchase may cover several products, joined with joinToString's default ", "
        // separator.
        itemView.findViewById<TextView>(R.id.title).text = purchase.products.joinToString()
        // purchaseTime is in epoch milliseconds, and the date follows the device's short date
        // format.
        itemView.findViewById<TextView>(R.id.date).text =
            DateFormat.getDateFormat(itemView.context).format(Date(purchase.purchaseTime))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase, parent, false)
        return PurchaseViewHolder(itemView)
    }

    class PurchaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
