/*
 * Shared Kotlin extensions for a video app: touch auto-repeat, progress dialogs, view binding,
 * drawing, file naming, time and size formatting, and media metadata and frame loading. The
 * auto-repeat listener and its private helpers share one Runnable per view, which is reposted
 * through View.postDelayed and removed on release. runDelayedDialogTask builds a dialog with
 * createProgressDialog and wraps it in DelayedShow around a coroutine task. Uri.extractMetadata
 * owns a MediaMetadataRetriever for one block call, and getVideoSize and getVideoRotation pass it
 * the VideoSizeExtractor and VideoRotationExtractor objects.
 */
@file:JvmName("ExtensionKt")

package com.selletra.splitvideo.delay

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Region
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.selletra.video.split.R
import app.base.AppState
import app.util.StringUtils
import app.util.dpToPx
import app.util.getHostActivity
import app.util.isActivityAlive
import app.util.launchInLifecycleMain
import app.util.setCompoundDrawablesWithBounds
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.log10
import kotlin.math.pow

/**
 * Runs block once on ACTION_DOWN and then every repeatDelay ms until ACTION_UP or ACTION_CANCEL,
 * so with the default 150 ms a one-second hold fires it about seven times. The touch listener
 * returns true for every event, so the view's ordinary click handling never sees them.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setPersistentClickListener(repeatDelay: Long = 150, block: View.() -> Unit) {
    val delayedRunnable = object : Runnable {
        // Cleared on each press and set on release, so run stops queuing itself once the press
        // ends.
        private var isStopped = false
        fun setStopped(stopped: Boolean) {
            this.isStopped = stopped
        }

        override fun run() {
            playSoundEffect(SoundEffectConstants.CLICK)
            block(this@setPersistentClickListener)
            if (!isStopped) {
                postDelayedRunnable(this@setPersistentClickListener, repeatDelay, this)
            }
        }
    }

    setOnTouchListener { _, event ->
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                delayedRunnable.setStopped(false)
                this@setPersistentClickListener.isPressed = true
                // Called directly, so the first action happens with no delay.
                delayedRunnable.run()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                delayedRunnable.setStopped(true)
                this@setPersistentClickListener.isPressed = false
                // Removes the already queued next run; the flag alone would still let that one run
                // fire.
                cancelCallbacks(this@setPersistentClickListener, delayedRunnable)
            }
        }
        true
    }
}

/**
 * Removing before posting keeps at most one pending copy of callback on the view.
 */
private fun repostDelayed(view: View, delay: Long, callback: Runnable) {
    cancelCallbacks(view, callback)
    view.postDelayed(callback, delay)
}

private fun cancelCallbacks(view: View, callback: Runnable) = view.removeCallbacks(callback)

/**
 * show is skipped when the activity is no longer alive. Message and cancel settings are applied in
 * onCreate, so they take effect when the dialog is first shown. Touches outside never cancel it,
 * and when cancelable a cancel also finishes the host activity.
 */
fun FragmentActivity.createProgressDialog(
    message: String = getString(R.string.loading),
    cancelable: Boolean
): ProgressDialog {
    val activity = this
    return object : ProgressDialog(activity) {
        override fun show() {
            if (activity.isActivityAlive())
                super.show()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setMessage(message)
            setCanceledOnTouchOutside(false)
            setCancelable(cancelable)
            if (cancelable) setOnCancelListener { finish() }
        }
    }
}


/**
 * Cancelling first lets the current listeners still get their cancel and end callbacks before all
 * listeners are dropped.
 */
fun ValueAnimator.cancelAnimator() {
    cancel()
    removeAllUpdateListeners()
    removeAllListeners()
}

internal fun postDelayedRunnable(view: View, delay: Long, callback: Runnable) =
    repostDelayed(view, delay, callback)

/**
 * Nothing is inflated until the lazy value is first read. That read inflates the binding and sets
 * it as the content view, so it must happen before any view is used.
 */
inline fun <VB : ViewBinding> Activity.lazyViewBinding(crossinline inflate: (LayoutInflater) -> VB) =
    lazy {
        val binding = inflate(layoutInflater)
        setContentView(binding.root)
        binding
    }


/**
 * Multiplies by 7.5 and truncates: value 4 with scaleFactor 2 gives 0.75 × 10 × 2 × 4 = 60.
 */
fun scaleDimension(value: Int, scaleFactor: Int): Int {
    return (0.75 * 10 * scaleFactor * value).toInt()
}

/**
 * Removes path from the clip region, using clipOutPath from API 26 and the DIFFERENCE region op
 * below it.
 */
fun Canvas.clipPathDifference(path: Path) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        clipOutPath(path)
    } else {
        clipPath(path, Region.Op.DIFFERENCE)
    }
}

/**
 * Replaces the adapter's empty view with a white 14sp no-data label under the empty icon, with the
 * icon 8 dp above the text.
 */
fun BaseQuickAdapter<*, *>.setEmptyView(host: Context) {
    // 空容器时的提示
    val textView = TextView(host)
    textView.text = StringUtils.getString(R.string.no_data)
    textView.setCompoundDrawablesWithBounds(
        top = StringUtils.getDrawable(R.drawable.icon_empty)
    )
    textView.compoundDrawablePadding = 8.dpToPx()
    textView.textSize = 14f
    textView.setTextColor(Color.WHITE)
    setEmptyView(textView)
    // Set after setEmptyView; Gravity.CENTER centers the label only when its parent is a
    // FrameLayout.
    textView.layoutParams =
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
}

/**
 * Returns this when it does not exist. Otherwise it keeps appending _2 to the base name until no
 * file exists: if video.mp4 and video_2.mp4 both exist, the result is video_2_2.mp4.
 */
fun File.nextAvailableFile(): File {
    var file: File = this
    val ext = file.extension
    while (file.exists()) file =
        File(file.parentFile, "${file.nameWithoutExtension}_2.$ext")
    return file
}

fun FragmentActivity.runDelayedDialogTask(
    cancelable: Boolean = true,
    task: suspend CoroutineScope.() -> Unit,
) {
    // The dialog is wrapped in DelayedShow with 500 and 400 ms arguments. show is called before
    // the task, and hide is called after task returns.
    val progressManager = DelayedShow(
        createProgressDialog(cancelable = cancelable), 500L, 400L
    )

    launchInLifecycleMain {
        progressManager.show()
        task()
        progressManager.hide()
    }
}

/**
 * Returns File.delete's result. If deleting throws, it returns null when AppState.isDebug() is
 * false and rethrows otherwise.
 */
fun String.deleteFile(): Boolean? = try {
    File(this).delete()
} catch (e: Exception) {
    if (AppState.isDebug()) throw e
    null
}

// ==================== 时间格式化 ====================
private val hourFormat: SimpleDateFormat
    get() = SimpleDateFormat("HH:mm:ss.S", Locale.getDefault()).apply {
        // UTC makes the millisecond value print as elapsed time with no local offset. The getter
        // builds a new formatter on each read, so no instance is shared between callers.
        timeZone = TimeZone.getTimeZone("UTC")
    }

private val minuteFormat: SimpleDateFormat
    get() = SimpleDateFormat("mm:ss.S", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

/**
 * Values under one hour use mm:ss.S and others use HH:mm:ss.S, so 90,000 ms prints 01:30.0. HH
 * wraps after 24 hours, since the value is read as a moment in a UTC day.
 */
fun Long.formatTimestamp(): String {
    val format = if (this < 60 * 60 * 1000L) minuteFormat else hourFormat
    return format.format(this)
}

/**
 * Hours are taken modulo 24, so a duration of a day or more loses its whole days. 3,725,000 ms
 * gives 1 h, 2 min and 5 s and prints 01:02:05, while 65,000 ms has zero hours and prints 01:05.
 */
fun Long.formatDurationHms(): String {
    // 计算小时、分钟和秒
    val hours = (this % (24 * 3600 * 1000L)) / (3600 * 1000L)
    val minutes = (this % (3600 * 1000L)) / (60 * 1000L)
    val seconds = (this % (60 * 1000L)) / 1000

    // 格式化输出
    val formattedHours = "%02d".format(hours.toInt())
    val formattedMinutes = "%02d".format(minutes.toInt())
    val formattedSeconds = "%02d".format(seconds.toInt())

    return if (hours != 0L) {
        "$formattedHours:$formattedMinutes:$formattedSeconds"
    } else {
        "$formattedMinutes:$formattedSeconds"
    }
}

// ==================== 数字工具 ====================

fun Float.roundUpToEven(): Int {
    // Truncates toward zero, then raises odd results by one: 3.7 becomes 3 and then 4, while 4.9
    // becomes 4.
    val flooredValue = this.toInt()
    return if (flooredValue % 2 == 0) flooredValue
    else flooredValue + 1
}

// ==================== 媒体工具 ====================

fun MediaExtractor.findTrack(video: Boolean): Triple<Int, String, MediaFormat>? {
    // Returns the first track whose MIME type starts with the prefix as (index, mime, format), or
    // null if none matches; tracks without a MIME key are skipped.
    val prefix = if (video) "video/" else "audio/"
    repeat(trackCount) {
        val trackFormat = getTrackFormat(it)
        if (trackFormat.containsKey(MediaFormat.KEY_MIME)) {
            val mime = trackFormat.getString(MediaFormat.KEY_MIME)
            if (mime?.startsWith(prefix) == true) return Triple(it, mime, trackFormat)
        }
    }
    return null
}


/**
 * Makes the toolbar's parent fit system windows and zeroes the toolbar's padding. It also sets the
 * host window to resize for the soft keyboard with a colorPrimaryDark background; these window
 * steps are skipped when no host activity or window is found.
 */
fun Toolbar.configureToolbar() {
    (parent as? ViewGroup)?.fitsSystemWindows = true

    // 设置工具栏边距为0
    setPadding(0, 0, 0, 0)

    // 配置窗口
    getHostActivity()?.window?.apply {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setBackgroundDrawableResource(R.color.colorPrimaryDark)
    }
}


/**
 * %d formats with the default locale, so the digits follow that locale.
 */
fun formatInt(number: Int): String {
    return String.format("%d", number)
}


/**
 * The unit index is the floor of the base-1024 logarithm: 1,536 gives index 1 and prints 1.5 KB,
 * and 1,048,576 prints 1 MB. Zero and negative sizes return 0KB, with no space.
 */
fun formatFileSize(size: Long): String {
    if (size <= 0) return "0KB"
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
    return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
}

fun <R> Uri.extractMetadata(block: MediaMetadataRetriever.() -> R?): R? {
    // Any exception, whether from setting the data source or from block, yields null, as does a
    // null result from block.
    return try {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        // Released also when setDataSource or the block throws.
        try {
            mediaMetadataRetriever.setDataSource(AppState.appContext, this)
            block(mediaMetadataRetriever)
        } finally {
            mediaMetadataRetriever.release()
        }
    } catch (e: Exception) {
        AppState.isDebug()
        null
    }
}

/**
 * Size(-1, -1) means extraction failed altogether; if only one key is missing, just that dimension
 * is -1.
 */
fun Uri.getVideoSize(): Size {
    return extractMetadata(VideoSizeExtractor) ?: Size(-1, -1)
}


/**
 * 0 when the rotation cannot be read or parsed.
 */
fun Uri.getVideoRotation(): Int {
    return extractMetadata(VideoRotationExtractor) ?: 0
}

fun View.isRtl(): Boolean = layoutDirection == View.LAYOUT_DIRECTION_RTL


fun ImageView.loadVideoFrame(
    videoUri: Uri,
    frameTimeUs: Long,
    option: Int = MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
    priority: Priority = Priority.NORMAL
) {
    // frameTimeUs is in microseconds, and option chooses which frame near that time is decoded
    // (the closest sync frame by default). Both the memory and disk caches are skipped, so every
    // call decodes the frame again.
    Glide.with(this)
        .load(videoUri)
        .apply(
            RequestOptions.frameOf(frameTimeUs)
                .set(VideoDecoder.FRAME_OPTION, option)
                .priority(priority)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        )
        .into(this)
}
