package com.selletra.splitvideo.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selletra.splitvideo.activity.BaseActivity

/** The main screen. */
class MainActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogs: MainDialogManager.Companion = MainDialogManager.Companion
        dialogs.register(this)
    }

    fun refreshToolbar() {}
}
