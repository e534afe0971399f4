/*
 * Builds the main screen: it inflates the layout, pads the toolbar for the status bar, attaches
 * the ad helper, registers the main dialogs, and loads the banner and the native ad. createIntent
 * marks starts from inside the app, so the purchase guide is offered only on a fresh launch that
 * came from outside.
 */
package com.selletra.splitvideo.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.util.applyStatusBarPadding
import com.library.ad.AdUtil
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.ads.AdBlockGuard
import com.selletra.splitvideo.ads.BannerAds
import com.selletra.splitvideo.ads.NativeAds
import com.selletra.splitvideo.binding.MainBinding

/**
 * The main screen: Cut and Split, the two family-app buttons, the toolbar (my documents,
 * settings, the app icon to the purchase screen) and the bottom banner. The buttons and the
 * toolbar wire their own clicks.
 */
class MainActivity : BaseActivity() {
    companion object {
        /** Marks a start from inside the app, as opposed to the launcher icon (through the splash). */
        private const val KEY_FROM_APP = "key_from_app"

        fun createIntent(context: Context): Intent =
            Intent(context, MainActivity::class.java).putExtra(KEY_FROM_APP, true)
    }

    private lateinit var binding: MainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.applyStatusBarPadding()
        // Passes the negation of AdBlockGuard.isAllowed as the check the ad helper is attached
        // with.
        AdUtil.instance.attach(this) { !AdBlockGuard.isAllowed() }
        val dialogs: MainDialogManager.Companion = MainDialogManager.Companion
        dialogs.register(this)
        BannerAds.INSTANCE.loadBanner(binding.adContainer)
        // the picker's bottom ad shows from this preload
        NativeAds.INSTANCE.loadAd()
        // The guide is posted only on a first creation, not after a recreation that restores
        // state, and only when the intent lacks the in-app flag.
        binding.toolbar.postBillingGuide(savedInstanceState == null && !intent.getBooleanExtra(KEY_FROM_APP, false))
    }

    /** Shows the toolbar's output hint, once documents exist. */
    fun refreshToolbar() = binding.toolbar.showOutputHint()
}
