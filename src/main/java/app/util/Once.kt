/*
 * Retries a one-time action on each call until it reports success, tracking completion per key in
 * the "once" preferences file.
 */
package app.util

import android.content.Context
import app.base.ktxApp

/**
 * Runs [block] each time it is called until the block answers true once; from then on the key
 * is marked done (kept across starts) and the block no longer runs.
 */
fun once(key: String, block: () -> Boolean) {
    val prefs = ktxApp.getSharedPreferences("once", Context.MODE_PRIVATE)
    if (!prefs.getBoolean(key, false) && block()) {
        prefs.edit().putBoolean(key, true).apply()
    }
}
