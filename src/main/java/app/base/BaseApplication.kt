/*
 * Gives every Application subclass the AppState registration and a logEvent hook that does nothing
 * unless overridden.
 */
package app.base

import android.app.Application

/** Base of the app's Application: sets AppState up before anything else runs. */
abstract class BaseApplication : Application() {

    override fun onCreate() {
        AppState.application = this
        super.onCreate()
    }

    open fun logEvent(event: String) {}
}
