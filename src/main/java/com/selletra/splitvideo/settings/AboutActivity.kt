/*
 * Shows the app's version name, read from the package manager, inside the about_version string.
 */
package com.selletra.splitvideo.settings

import android.os.Bundle
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.binding.AboutBinding
import com.selletra.video.split.R

/** The about screen: the version name. */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Looking up its own package needs no flags.
        binding.version.text = getString(R.string.about_version, packageManager.getPackageInfo(packageName, 0).versionName)
    }
}
