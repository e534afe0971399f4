/*
 * Binds a list of ProductDetails into tappable rows, each with a background tinted from a rotating
 * colour list. Binding stores the product in the row's tag, and onClick reads it back to start a
 * purchase. BillingActivity is passed both as the activity and as the listener, so the purchase
 * outcome arrives in its onPurchasesUpdated. A false return from startPurchase shows a failure
 * toast right away.
 */
package com.library.billing

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.*
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails

class ProductAdapter(

    private val host: BillingActivity,

    private val products: List<ProductDetails>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = products[position]
        val itemView = holder.itemView
        val title = itemView.findViewById<TextView>(R.id.title)
        val price = itemView.findViewById<TextView>(R.id.price)
        title.text = "${product.getDisplayName()} - ${product.getPrice()}"
        price.text = buildString {
            // In-app products get no prefix, and every other product type is labelled with the
            // subscription prefix.
            append(if (product.productType == ProductType.INAPP) "" else StringUtils.getString(R.string.subscription_prefix))
            append(product.getOffer(name = product.getDisplayName()))
        }
        itemView.tag = product
        // Colours repeat by position; with three colours, for example, row 4 uses index 1.
        val color = Color.parseColor(getColors()[position % getColors().size])
        // MULTIPLY blends the chosen colour over the shared item background.
        val background = StringUtils.getDrawable(R.drawable.item_background).copy(color, mode = PorterDuff.Mode.MULTIPLY)
        itemView.background = background
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A click on a view without a ProductDetails tag is ignored.
        val product = (view?.tag as? ProductDetails) ?: return
        host.launchInLifecycleMain {
            // A false result means the purchase flow was not started, so no callback will follow.
            val pending = Billing.instance.startPurchase(host, product, host)
            if (!pending) {
                showToast(StringUtils.getString(R.string.operation_failure))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(itemView)
    }

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
