package com.selletra.splitvideo.main

import android.content.Context
import android.content.Intent
import com.selletra.splitvideo.activity.BaseActivity

/** The main screen. */
class MainActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }
}
