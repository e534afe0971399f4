/*
 * Shows the billing details layout with a toolbar whose navigation button finishes the activity;
 * the status bar helper runs before super.onCreate and the toolbar padding after the layout is
 * set.
 */
package com.library.billing

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.util.applyStatusBarPadding
import app.util.setTransparentStatusBar

/** The purchase terms, opened from the purchase screen's details link. */
class BillingDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTransparentStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.applyStatusBarPadding()
        toolbar.setNavigationOnClickListener { finish() }
    }
}
