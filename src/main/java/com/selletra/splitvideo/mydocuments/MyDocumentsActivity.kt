/*
 * Shows the output folder's videos as the single page of a pager, and starts loading the
 * interstitial that the page shows on a tap.
 */
package com.selletra.splitvideo.mydocuments

import android.os.Bundle
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.ads.InterstitialAds
import com.selletra.splitvideo.binding.MyDocumentsBinding
import com.selletra.splitvideo.widget.ViewPagerAdapter

/** My documents: the output folder's videos on one page; a tap opens the result screen. */
class MyDocumentsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MyDocumentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The adapter gets a one-element array, so the pager has no other page to move to.
        binding.viewPager.adapter = ViewPagerAdapter(arrayOf(MyDocumentPage(this)))
        // The page shows the output interstitial on a tap when one is ready.
        InterstitialAds.INSTANCE.loadInterstitial()
    }
}
