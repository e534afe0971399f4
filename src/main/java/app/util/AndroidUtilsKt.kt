@file:JvmName("AndroidUtilsKt")

package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.RecoverableSecurityException
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.net.toFile
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.FragmentActivity
import app.base.isDebug
import app.base.ktxApp
import app.lifecycle.ActivityLifecycleAdapter
import app.res.R
import app.res.ViewIds
import java.util.Arrays
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The store package is set on the VIEW intent, so if that app is missing or refuses, startActivity
 * throws, the exception is dropped and nothing is shown.
 */
fun Context.openDeveloperPage(devId: String = "Example+Developer") {
    val intent = Intent(Intent.ACTION_VIEW)
    val uriString = "https://play.google.com/store/apps/developer?id=$devId"
    intent.data = Uri.parse(uriString)
    intent.setPackage("com.android.vending")
    try {
        startActivity(intent)
    } catch (e: Exception) {
        isDebug()
    }
}

/**
 * The '=' and '&' in the referrer are already percent-encoded (%3D, %26), so openAppStore can
 * append it as a single referrer value; for example, referrerName "a.b" and label "x" give
 * "utm_source%3Da.b%26utm_campaign%3Dx".
 */
fun Context.openAppStoreWithReferrer(
    packageName: String,
    referrerName: String = this.packageName,
    referrerLabel: String = ""
) {
    return openAppStore(
        packageName,
        "utm_source%3D${referrerName}%26utm_campaign%3D${referrerLabel}"
    )
}

fun View.applyStatusBarPadding() {
    // Replaces all four paddings: left, right and bottom become 0, and top becomes the status bar
    // height, which is 0 when the system dimension is not found.
    setPadding(0, getStatusBarHeight(), 0, 0)
}

/**
 * Selects the declared constructor whose parameter types are the map's keys and passes the map's
 * values in the same iteration order, so the map must keep both in constructor order, as mapOf
 * does. An empty map selects the no-argument constructor. Errors give null, or are rethrown when
 * isDebug() is true.
 */
fun <T> Class<T>.createInstance(
    argMap: Map<Class<*>, *> = emptyMap<Class<*>, Any?>(),
): T? {
    return try {
        getDeclaredConstructor(*argMap.keys.toTypedArray())
            .also {
                // Allows private and other non-public constructors to be called.
                it.isAccessible = true
            }.newInstance(*argMap.values.toTypedArray())
    } catch (e: Exception) {
        if (isDebug()) {
            throw e
        }
        null
    }
}

fun Activity.isActivityAlive(): Boolean {
    return !(isFinishing || isDestroyed)
}

/**
 * getApplicationInfo throws for an unknown package, and the catch turns that into null and so
 * false; unlike isPackageInstalled, nothing is rethrown here.
 */
fun isAppInstalled(packageName: String): Boolean {
    return try {
        ktxApp.packageManager.getApplicationInfo(packageName, 0)
    } catch (e: Exception) {
        isDebug()
        null
    } != null
}

fun Uri.isFileUri(): Boolean {
    return scheme == "file"
}

/**
 * Delegates to isPackageInstalled, so when isDebug() is true a failed lookup is rethrown rather
 * than giving false.
 */
fun isPlayStoreInstalled(): Boolean {
    return isPackageInstalled("com.android.vending")
}

fun isAppInForeground(): Boolean {
    // A failing service lookup, or one of the wrong type, yields null, which falls through to true
    // below unless isDebug() is true.
    val manager = try {
        ktxApp.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    } catch (e: Exception) {
        if (isDebug()) {
            throw e
        }
        null
    }
    // Without an ActivityManager the answer is true. Otherwise it is true only when this pid is
    // listed in the foreground with the package name as its process name, so a process named
    // like "package:remote" or a missing process list gets false.
    if (manager != null) {
        val pid = Process.myPid()
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }
            ?.let { it.processName == ktxApp.packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND } == true
    }
    return true
}

/**
 * An unknown state counts as connected: a missing ConnectivityManager, no active network (the ?.
 * gives null) and a swallowed exception all reach the ?: true default. The result is false only
 * when an active network reports that it is not connected.
 */
@SuppressLint("MissingPermission")
fun isNetworkConnected(): Boolean {
    return (ktxApp.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        ?.let {
            try {
                it.activeNetworkInfo?.isConnected
            } catch (e: Exception) {
                if (isDebug()) {
                    throw e
                }
                null
            }
        } ?: true
}

/**
 * Only whether the lookup returns non-null matters; a failed lookup gives false, or is rethrown
 * when isDebug() is true.
 */
fun isPackageInstalled(packageName: String): Boolean {
    return try {
        ktxApp.packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_CONFIGURATIONS
        )
    } catch (e: Exception) {
        if (isDebug()) {
            throw e
        }
        null
    } != null
}

/**
 * isInteractive exists from API 20 (KITKAT_WATCH), and older devices use the deprecated
 * isScreenOn. A missing PowerManager is treated as screen on.
 */
fun isScreenOn(): Boolean {
    val powerManager = ktxApp.getSystemService(Context.POWER_SERVICE) as? PowerManager
    return powerManager?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            it.isInteractive
        } else {
            @Suppress("DEPRECATION")
            it.isScreenOn
        }
    }
        ?: true
}

/**
 * Builds a Lazy with no locking, so it suits values first read on a single thread; concurrent
 * first reads are not synchronized.
 */
fun <T> lazyNone(initialize: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE, initialize)
}

/**
 * Registers on the Application, which reports every activity, and forwards only the events of this
 * activity; the registration lasts until this activity is destroyed.
 */
fun Activity.addActivityCallback(callback: Application.ActivityLifecycleCallbacks) {
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity == this@addActivityCallback) {
                callback.onActivityCreated(activity, savedInstanceState)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity == this@addActivityCallback) {
                // Unregisters before forwarding, so onActivityDestroyed is the last event passed
                // on, and the application no longer holds this wrapper, the activity or the
                // callback.
                application.unregisterActivityLifecycleCallbacks(this)
                callback.onActivityDestroyed(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (activity == this@addActivityCallback) {
                callback.onActivityPaused(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (activity == this@addActivityCallback) {
                callback.onActivityResumed(activity)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            if (activity == this@addActivityCallback) {
                callback.onActivitySaveInstanceState(activity, outState)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (activity == this@addActivityCallback) {
                callback.onActivityStarted(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (activity == this@addActivityCallback) {
                callback.onActivityStopped(activity)
            }
        }
    })
}

/**
 * Only the locale is set on the override configuration, so createConfigurationContext keeps the
 * application's own values for everything else; resources read from the returned context resolve
 * for that locale.
 */
fun createLocaleContext(locale: Locale): Context {
    val configuration = Configuration()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.setLocales(LocaleList(locale))
    } else {
        @Suppress("DEPRECATION")
        configuration.locale = locale
    }
    return ktxApp.createConfigurationContext(configuration)
}

/**
 * Prints nothing unless isDebug() is true. The varargs are formatted by Arrays.toString, so
 * logDebug("T", "a", 1, null) logs "[a, 1, null]".
 */
fun logDebug(tag: String, vararg msg: Any?) {
    if (isDebug()) {
        Log.d(tag, Arrays.toString(msg))
    }
}

/**
 * Uses the same format as logDebug at error level, and also logs only when isDebug() is true.
 */
fun logError(tag: String, vararg msg: Any?) {
    if (isDebug()) {
        Log.e(tag, Arrays.toString(msg))
    }
}

/**
 * Any exception from startActivity, including no browser being available, is caught and reported
 * only through onFailure; with no onFailure, the failure is silent.
 */
fun Context.startBrowserSafely(url: String, onFailure: (() -> Unit)? = null) {
    return onFailure.let()
    {
        try {
            startActivity(createBrowserIntent(url))
        } catch (e: Exception) {
            it?.invoke()
        }
    }
}

/**
 * The BROWSABLE category restricts matching to activities that declare they can be opened from a
 * link.
 */
fun createBrowserIntent(url: String): Intent {
    return Intent(Intent.ACTION_VIEW)
        .apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            // Callers start it from any context, the application's too (the store-page fallback)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse(url)
        }
}

/**
 * Both toasts go through showToast, so they are dropped when called on a thread without a Looper.
 */
fun showFailureToast() {
    showToast(StringUtils.getString(R.string.operation_failure))
}

fun showSuccessToast() {
    showToast(StringUtils.getString(R.string.operation_success))
}

@Suppress("DEPRECATION")
fun Bundle.logBundle() {
    for (key in keySet()) {
        val value = get(key)
        // Nested bundles are logged entry by entry instead of as a whole
        if (value is Bundle) {
            value.logBundle()
            continue
        }
        val text = when (value) {
            is Array<*> -> Arrays.toString(value)
            is List<*> -> Arrays.toString(value.toTypedArray())
            else -> value
        }
        logDebug("BundleInfo", "Bundle:${hashCode()} $key=${text}")
    }
}

/**
 * Resumes only while the continuation is active, so one that was cancelled or already resumed is
 * skipped. The catch also absorbs the IllegalStateException that resume throws if another resume
 * gets in between.
 */
fun <T> CancellableContinuation<T>.resumeSafely(value: T) {
    if (isActive) {
        try {
            resume(value)
        } catch (e: Exception) {
            isDebug()
        }
    }
}

/**
 * Any exception from startActivity, such as no matching activity, is caught; the failure toast
 * appears only when toastOnFailure is true.
 */
fun Context.startActivityOrToast(intent: Intent, toastOnFailure: Boolean) {
    try {
        startActivity(intent)
    } catch (e: Exception) {
        if (toastOnFailure) {
            showToast(getString(R.string.operation_failure))
        }
    }
}

/**
 * Runs [block] once, the first time this activity is stopped while the screen is on.
 */
fun Activity.doOnStopWithScreenOn(block: (Activity) -> Unit) {
    // Stays registered until the first stop of this activity that happens with the screen on, and
    // is removed before block runs, so block runs at most once. A stop with the screen off is
    // ignored and waits for a later stop.
    application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
        override fun onActivityStopped(activity: Activity) {
            if (this@doOnStopWithScreenOn == activity && isScreenOn()) {
                application.unregisterActivityLifecycleCallbacks(this)
                block(this@doOnStopWithScreenOn)
            }
        }
    })
}

/**
 * A null rects means one rect covering the whole view. The lazy is first read inside doOnPreDraw,
 * after layout, so width and height are measured values rather than the zeros a view has before
 * its first layout. On versions up to P nothing happens.
 */
fun View.setGestureExclusionRects(rects: List<Rect>? = null) {
    val lazyRect by lazy {
        rects ?: listOf(
            Rect(
                0,
                0,
                width,
                height
            )
        )
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        doOnPreDraw {
            systemGestureExclusionRects = lazyRect
        }
    }
}

fun TextView.setCompoundDrawablesWithBounds(
    start: Drawable? = null,
    top: Drawable? = null,
    end: Drawable? = null,
    bottom: Drawable? = null,
) {
    // setCompoundDrawablesRelative draws each drawable with its current bounds, so empty bounds
    // get the intrinsic size and bounds already set are kept.
    start?.setDefaultBoundsIfEmpty()
    top?.setDefaultBoundsIfEmpty()
    end?.setDefaultBoundsIfEmpty()
    bottom?.setDefaultBoundsIfEmpty()
    setCompoundDrawablesRelative(
        start, top, end, bottom,
    )
}

/**
 * Blocking swaps the window callback for a wrapper that consumes every key and touch event by
 * returning true without forwarding them, and passes every other call to the saved callback.
 * Unblocking puts the saved callback back and clears the tag.
 */
fun Activity.setInputBlocked(blocked: Boolean) {
    // The original window callback is kept as a tag on the decor view so it can be restored
    val windowCallback = window?.decorView?.getTag(ViewIds.windowCallbackTag) as? Window.Callback
    when {
        blocked -> {
            // The tag doubles as a marker: when a callback is already saved the window is blocked,
            // so a second block call changes nothing instead of wrapping the wrapper.
            if (windowCallback == null) {
                // Without a window or an existing callback there is nothing to wrap, and input
                // stays unblocked.
                val callback = window?.callback ?: return
                window?.callback = object : Window.Callback {
                    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
                        return callback.dispatchGenericMotionEvent(event)
                    }

                    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
                        // Returning true marks each key event as handled, so keys such as Back
                        // never reach the activity while blocked.
                        return true
                    }

                    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
                        return callback.dispatchKeyShortcutEvent(event)
                    }

                    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
                        return callback.dispatchPopulateAccessibilityEvent(event)
                    }

                    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
                        return true
                    }

                    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
                        return callback.dispatchTrackballEvent(event)
                    }

                    override fun onActionModeFinished(mode: ActionMode?) {
                        callback.onActionModeFinished(mode)
                    }

                    override fun onActionModeStarted(mode: ActionMode?) {
                        callback.onActionModeStarted(mode)
                    }

                    override fun onAttachedToWindow() {
                        callback.onAttachedToWindow()
                    }

                    override fun onContentChanged() {
                        callback.onContentChanged()
                    }

                    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
                        return callback.onCreatePanelMenu(featureId, menu)
                    }

                    override fun onCreatePanelView(featureId: Int): View? {
                        return callback.onCreatePanelView(featureId)
                    }

                    override fun onDetachedFromWindow() {
                        callback.onDetachedFromWindow()
                    }

                    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
                        return callback.onMenuItemSelected(featureId, item)
                    }

                    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
                        return callback.onMenuOpened(featureId, menu)
                    }

                    override fun onPanelClosed(featureId: Int, menu: Menu) {
                        callback.onPanelClosed(featureId, menu)
                    }

                    override fun onPreparePanel(
                        featureId: Int,
                        view: View?,
                        menu: Menu
                    ): Boolean {
                        return callback.onPreparePanel(featureId, view, menu)
                    }

                    override fun onSearchRequested(): Boolean {
                        return callback.onSearchRequested()
                    }

                    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
                        return callback.onSearchRequested(searchEvent)
                    }

                    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
                        callback.onWindowAttributesChanged(attrs)
                    }

                    override fun onWindowFocusChanged(hasFocus: Boolean) {
                        callback.onWindowFocusChanged(hasFocus)
                    }

                    override fun onWindowStartingActionMode(actionModeCallback: ActionMode.Callback?): ActionMode? {
                        return callback.onWindowStartingActionMode(actionModeCallback)
                    }

                    override fun onWindowStartingActionMode(
                        actionModeCallback: ActionMode.Callback?,
                        type: Int
                    ): ActionMode? {
                        return callback.onWindowStartingActionMode(actionModeCallback, type)
                    }
                }
                window?.decorView?.apply {
                    setTag(ViewIds.windowCallbackTag, callback)
                }
            }
        }

        // Unblocking when nothing was saved matches neither branch and does nothing.
        windowCallback != null -> {
            window?.callback = windowCallback
            window?.decorView?.setTag(ViewIds.windowCallbackTag, null)
        }
    }
}

/**
 * The radius is converted from dp, so the default 4dp at density 2.0 gives 8px corners.
 */
fun createRoundedDrawable(color: Int = Color.WHITE, cornerRadiusDp: Float = 4F): GradientDrawable {
    return GradientDrawable().apply {
        setColor(color)
        cornerRadius = cornerRadiusDp.dpToPx()
    }
}

/**
 * The chooser is started from the application context, so it needs FLAG_ACTIVITY_NEW_TASK; any
 * exception while starting it is caught and nothing is shown.
 */
fun shareText(content: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, content)
    }
    try {
        val chooser = Intent.createChooser(intent, StringUtils.getString(R.string.share_title))
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ktxApp.startActivity(chooser)
    } catch (e: Exception) {
        isDebug()
    }
}

fun View.showKeyboard() {
    // Focus is requested first because showSoftInput acts on the focused view; flags 0 makes it an
    // explicit request.
    requestFocus()
    (ktxApp.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, 0)
}

/**
 * For file URIs, deletes the file directly and returns File.delete's result. For other URIs,
 * deletes through the content resolver and counts any row count of 0 or more as success.
 */
suspend fun deleteContentUri(uri: Uri, activity: FragmentActivity): Boolean =
    suspendCancellableCoroutine { continuation ->
        val deleteAction = { ktxApp.contentResolver.delete(uri, null, null) }
        try {
            if (uri.isFileUri()) {
                continuation.resume(uri.toFile().delete())
            } else {
                deleteAction.invoke().let {
                    continuation.resume(it >= 0)
                }
            }
        } catch (e: Exception) {
            // On Android 10 and later, a RecoverableSecurityException carries an intent sender
            // that asks the user for access; the callback's resultCode decides whether the
            // deletion is retried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e is RecoverableSecurityException) {
                // Ask the user for permission, then retry the deletion
                ActivityResultKt.launchIntentSenderForResult(
                    activity, e.userAction.actionIntent.intentSender, null
                ) { resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        // An exception during the retry becomes -1, which resolves to false.
                        val deleted = try {
                            deleteAction.invoke()
                        } catch (e: Exception) {
                            isDebug()
                            null
                        } ?: -1
                        continuation.resume(deleted >= 0)
                    } else {
                        continuation.resume(false)
                    }
                }
            } else {
                // Any other exception, or this exception on older versions, resolves to false.
                continuation.resume(false)
            }
        }
    }

/**
 * On Android 8 and later, the tint is applied to this drawable and it is returned; on older
 * versions, DrawableCompat.wrap may return a different object that carries the tint, so callers
 * must use the return value, not the receiver.
 */
fun Drawable.tintDrawable(color: Int): Drawable {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
            setTint(color)
            return this
        }

        else -> {
            DrawableCompat.wrap(this).also {
                DrawableCompat.setTint(it, color)
            }
        }
    }
}

fun Context.sendFeedbackEmail() {
    val uri = Uri.parse("mailto:${getString(R.string.feedback_email)}")
    // ACTION_SENDTO with a mailto URI matches only e-mail apps. The subject reads
    // "[<app_name>]<label> VersionCode:<n>", and a failure to start shows the failure toast.
    val intent = Intent(Intent.ACTION_SENDTO, uri)
        .putExtra(
            Intent.EXTRA_SUBJECT,
            "[${getString(R.string.app_name)}]${getAppName()}" +
                    " VersionCode:${getVersionCode()}"
        )
    startActivityOrToast(intent, true)
}

fun showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    // Toast.makeText needs a Looper on the calling thread; without one, the toast is skipped and
    // an error is logged, only when isDebug() is true.
    if (Looper.myLooper() != null) {
        Toast.makeText(ktxApp, text, duration).show()
    } else {
        logError(
            "Error", "调用toast($text)的线程没有Looper，" +
                    "已忽略该Toast"
        )
    }
}

fun View.getHostActivity(): Activity? {
    var context: Context? = context
    // Follows ContextWrapper base contexts until an Activity appears; a chain that ends in a
    // non-wrapper, non-activity context yields null.
    while (context !is Activity && context is ContextWrapper) {
        context = context.baseContext
    }
    return context as? Activity
}

/**
 * Throws NameNotFoundException if the lookup fails; the value is milliseconds since the epoch.
 */
@Suppress("DEPRECATION")
@Throws(PackageManager.NameNotFoundException::class)
fun getFirstInstallTime(): Long = ktxApp.packageManager.getPackageInfo(
    ktxApp.packageName,
    PackageManager.GET_CONFIGURATIONS
).firstInstallTime

@Suppress("DEPRECATION")
fun Activity.setTransparentStatusBar() {
    val window = window ?: return
    window.run {
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw beneath the status bar; views
        // that must stay below it can use applyStatusBarPadding.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // statusBarColor is drawn only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = Color.TRANSPARENT
    }
}

@Suppress("DEPRECATION")
fun getAppName() = ktxApp.applicationInfo.loadLabel(ktxApp.packageManager).toString()

/**
 * The lookup of this app's own package is not caught, so a NameNotFoundException would reach the
 * caller.
 */
fun getVersionCode(): Int {
    val packageInfo =
        ktxApp.packageManager.getPackageInfo(
            ktxApp.packageName,
            PackageManager.GET_CONFIGURATIONS
        )
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
        // From Android 9 (SDK above O_MR1), longVersionCode holds versionCodeMajor in its upper 32
        // bits; toInt keeps only the lower 32 bits, which is the plain versionCode.
        packageInfo.longVersionCode.toInt()
    } else {
        @Suppress("DEPRECATION")
        packageInfo.versionCode
    }
}

fun Float.dpToPx(): Float {
    // Returns a Float with no rounding, so 4f at density 2.625 gives 10.5f; the Int overload
    // rounds instead.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this, ktxApp.resources.displayMetrics
    )
}

/**
 * dp转换为px，并四舍五入
 * */
fun Int.dpToPx(): Int {
    val value = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(), ktxApp.resources.displayMetrics
    )
    // Adds 0.5 away from zero, then drops the fraction, so the value rounds to the nearest whole
    // pixel. At density 2.625, 2dp is 5.25, becomes 5.75 and gives 5; -4.5 becomes -5.0 and gives
    // -5; zero stays zero.
    return (if (value > 0) {
        value + 0.5f
    } else {
        if (value < 0) {
            value - 0.5f
        } else {
            value
        }
    }).toInt()
}

fun Drawable.setDefaultBoundsIfEmpty() {
    // Only empty bounds are replaced, so bounds set earlier survive; a drawable without an
    // intrinsic size reports -1 for both sides and its bounds stay empty.
    if (bounds.isEmpty) {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
}

fun View.getFragmentActivity(): FragmentActivity? {
    // Null when the view's context does not lead to an activity or when that activity is not a
    // FragmentActivity.
    return getHostActivity() as? FragmentActivity
}

fun getScreenHeight(): Int {
    // Sizes come from the application's display metrics, not from any window.
    return ktxApp.resources.displayMetrics.heightPixels
}

fun getScreenWidth(): Int {
    return ktxApp.resources.displayMetrics.widthPixels
}

fun getScreenWidthDp(): Int {
    ktxApp.resources.displayMetrics.run {
        // The integer conversion truncates, so 1080px at density 2.625 is 411.43 and gives 411.
        return (this.widthPixels / this.density).toInt()
    }
}

fun spToPx(sp: Float): Float {
    // SP units include the user's font scale, so 14sp at density 2.0 and font scale 1.3 gives
    // 36.4px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp, ktxApp.resources.displayMetrics
    )
}

/**
 * 返回一个Drawable，其大小为原始图标的size倍。
 */
fun Drawable.scaleDrawable(size: Float): Drawable {
    // Changes the bounds of this drawable and returns the same instance. Fractions are truncated:
    // 24x24 at 1.5 gives 36x36, and 25 at 1.3 is 32.5, which gives 32.
    this.setBounds(
        0,
        0,
        (this.intrinsicWidth * size).toInt(),
        (this.intrinsicHeight * size).toInt()
    )
    return this
}

fun getStatusBarHeight(): Int {
    val resources = ktxApp.resources
    // Looks up the platform's status bar dimension by name; an identifier of 0 means it was not
    // found, and the height is then 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId == 0) {
        0
    } else ktxApp.resources.getDimensionPixelSize(resourceId)
}

fun TextView.setBoldTypeface(bold: Boolean) {
    typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}

fun getCurrentTime(): Long = System.currentTimeMillis()

fun Context.openAppStore(
    packageName: String = this.packageName,
    referrer: String? = null
) {
    if (!isAppInstalled("com.android.vending")) {
        val url = "https://play.google.com/store/apps/details?id=$packageName"
        startBrowserSafely(if (TextUtils.isEmpty(referrer)) url else "$url&referrer=$referrer")
    } else {
        try {
            val url = "market://details?id=$packageName"
            val uri = Uri.parse(if (TextUtils.isEmpty(referrer)) url else "$url&referrer=$referrer")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Picks the store's own activity among those that handle the URI so the intent is
            // explicit; if none matches, nothing starts and no error is shown.
            packageManager.queryIntentActivities(intent, 0)
                .find { it.activityInfo.packageName == "com.android.vending" }
                ?.let {
                    intent.component =
                        ComponentName("com.android.vending", it.activityInfo.name)
                    // Needed because this Context may be the application, which cannot start an
                    // activity without a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
        } catch (e: Exception) {
            isDebug()
        }
    }
}
