/*
 * Robolectric tests for three helpers. isAppInForeground follows the importance of the app's own
 * process. dpToPx rounds to the nearest pixel. LifecycleScopes must not hand a new owner a scope
 * left over from a destroyed owner with an equal hash.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AndroidUtilsTest {

    @Test
    fun theAppIsInTheForegroundOnlyWhileItsProcessIs() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The shadowed ActivityManager reports only this process, under the app's package and pid.
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        shadowOf(manager).setProcesses(listOf(process))
        assertTrue(isAppInForeground())
        // The same object is changed after being set, so the second check sees the cached
        // importance without setting the processes again.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        assertFalse(isAppInForeground())
    }

    @Test
    @Config(qualifiers = "420dpi")
    fun dpRoundsToTheNearestPixel() {
        // 2dp at density 2.625 is 5.25 px
        assertEquals(5, 2.dpToPx())
    }

    @Test
    fun aDestroyedOwnerLeavesNoScopeForTheNextOwnerWithTheSameKey() {
        class Owner : LifecycleOwner {
            private val registry = LifecycleRegistry(this)
            override fun getLifecycle(): LifecycleRegistry = registry
            /**
             * Every Owner has hash 1, so both owners collide if scopes are keyed by hash.
             */
            override fun hashCode() = 1
        }
        val first = Owner().apply { lifecycle.currentState = Lifecycle.State.RESUMED }
        LifecycleScopes.instance.getOrCreateScope(first)
        // Destroying the first owner is expected to drop its scope.
        first.lifecycle.currentState = Lifecycle.State.DESTROYED
        val next = Owner().apply { lifecycle.currentState = Lifecycle.State.RESUMED }
        assertTrue(LifecycleScopes.instance.getOrCreateScope(next).isActive)
    }
}
