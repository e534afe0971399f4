/*
 * Tests the Preference delegate, which stores each top-level property under its own name in the
 * named prefs file. It also tests PrefsTransaction, which holds writes until commit, and once,
 * which reruns its block until the block returns true.
 */
package app.util

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment


/**
 * Both properties share the self_ad file and differ only in key.
 */
private var shownTimes by Preference(0, "self_ad")
private var shownApps by Preference(mutableSetOf<String>(), "self_ad")

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("self_ad", Context.MODE_PRIVATE)

    @Test
    fun valueIsKeptUnderThePropertyNameAndTransactionsSaveOnCommit() {
        shownTimes += 1
        shownTimes += 1
        assertEquals(2, prefs.getInt("shownTimes", -1))

        PrefsTransaction.beginTransaction()
        shownTimes = 5
        shownApps = shownApps.apply { add("com.example") }
        // Inside the transaction the file still holds 2, not 5.
        assertEquals(2, prefs.getInt("shownTimes", -1))
        PrefsTransaction.commit()
        assertEquals(5, shownTimes)
        assertEquals(setOf("com.example"), shownApps)
    }

    @Test
    fun onceRunsUntilItsBlockSaysTrue() {
        var runs = 0
        once("hint") { runs++; false }
        once("hint") { runs++; true }
        once("hint") { runs++; true }
        // The first block returns false, so the second runs. That one returns true, so the third
        // is skipped.
        assertEquals(2, runs)
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("once", Context.MODE_PRIVATE).getBoolean("hint", false))
    }
}
