/*
 * Keeps the running Application where code without a context can reach it, with the debuggable
 * flag derived from it once; the top-level properties at the end read the same state for Kotlin
 * callers.
 */
package app.base

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import app.util.showFailureToast

/**
 * The application as every part of the app reaches it: its context and whether the build is
 * debuggable. BaseApplication sets it up first thing in onCreate.
 */
object AppState {
    /**
     * Being lateinit, any read before BaseApplication.onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    @JvmStatic
    val appContext: Context get() = application

    @JvmStatic
    val isDebuggable: Boolean by lazy { application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 }

    @JvmStatic
    fun isDebug(): Boolean = isDebuggable

    /** A screen that could not be started is reported to the user, not thrown. */
    @JvmStatic
    fun onStartActivityFailed() = showFailureToast()
}

val ktxApp: Application get() = AppState.application

val appContext: Context get() = AppState.application

fun isDebug(): Boolean = AppState.isDebuggable
