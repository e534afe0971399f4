/*
 * Plays one MediaEntity's video through a MediaPlayer drawn on a TextureView, with a play/pause
 * switcher, a seek bar, time labels and an optional fullscreen toggle. setMediaEntity must be
 * called first: it fills the labels, loads a thumbnail frame, sizes the video view to the video's
 * aspect ratio and installs the surface texture listener, which sets the data source and calls
 * prepareAsync when a texture becomes available. Once prepared, playback starts if autoPlay is set
 * or the switcher is already checked. From then on the switcher drives startPlayback and
 * pausePlayback, and a runnable that posts itself again refreshes the progress while playing. The
 * shared flags active and destroyed gate most of these calls, and the host activity's stop and
 * destroy events pause the player or release it.
 */
package com.selletra.splitvideo.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.graphics.drawable.LayerDrawable
import android.media.MediaPlayer
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.base.AppState
import app.lifecycle.ActivityLifecycleAdapter
import androidx.core.content.ContextCompat
import app.util.addActivityCallback
import app.util.dpToPx
import app.util.getFragmentActivity
import app.util.getHostActivity
import app.util.logDebug
import app.util.showFailureToast
import com.selletra.splitvideo.binding.MediaPlayerBinding
import com.selletra.splitvideo.delay.formatDurationHms
import com.selletra.splitvideo.delay.formatInt
import com.selletra.splitvideo.delay.loadVideoFrame
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.roundToSecond
import com.selletra.splitvideo.result.MediaResultActivity
import com.selletra.video.split.R
import com.bumptech.glide.Priority
import kotlin.math.roundToInt

private const val TAG = "SimpleVideoPlayer"

class SimpleVideoPlayer(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Inflated straight into this FrameLayout; the getters below read their views from this
     * binding each time they are used.
     */
    private val viewBinding = MediaPlayerBinding.inflate(LayoutInflater.from(context), this)
    private val controller get() = viewBinding.controller
    private val endTime get() = viewBinding.endTime
    private val loading get() = viewBinding.loading
    private val seekBar get() = viewBinding.seekBar
    /**
     * True from the moment prepareAsync is issued until an error resets the player or destroy
     * runs; playback, pause, stop and progress updates do nothing while it is false.
     */
    private var active = false
    /**
     * Cleared only while the user drags the seek bar during playback, so neither the ticking task
     * nor the drag itself rewrites the labels until the finger lifts; a drag while paused keeps it
     * true and the labels follow.
     */
    private var canUpdateProgressBar = true
    /**
     * Makes destroy run its release steps only once.
     */
    private var destroyed = false
    /**
     * One object serves all five MediaPlayer callbacks; attachTo registers it on the player.
     */
    private val listener = object : MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {
        override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
            logDebug(TAG, "onInfo what=$what extra=$extra")
            return true
        }

        override fun onVideoSizeChanged(
            mediaPlayer: MediaPlayer,
            width: Int, height: Int
        ) {

        }

        // For unknown or server-died errors the player goes back to the idle state, active is
        // cleared and a fresh texture listener is installed, so the next available texture
        // prepares the source again. Returning true marks the error handled, so the player does
        // not follow it with onCompletion.
        override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
            logDebug(TAG, "onError what:$what extra:$extra")
            when (what) {
                MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                    mediaPlayer.reset()
                    active = false
                    videoView.surfaceTextureListener = surfaceTextureListener
                }
            }
            return true
        }

        // Rewinds to 0 first, then stopPlayback unchecks the switcher and resets the labels, and
        // only after that the owner's completion callback runs.
        override fun onCompletion(p0: MediaPlayer) {
            logDebug(TAG, "onCompletion")
            seekTo(0f)
            stopPlayback()
            onPlayCompletion?.invoke()
        }

        override fun onPrepared(p0: MediaPlayer) {
            logDebug(TAG, "onPrepared thumbnail.isVisible=${thumbnail.isVisible}")
            // Stores the real duration on the entity, so totalDuration and the labels use it from
            // now on.
            videoEntity?.let {
                it.duration = mediaPlayer.duration.toLong()
            }
            // A tap on the thumbnail before prepare checked the switcher: playback starts now.
            if (autoPlay || switcher.isChecked) {
                resumeIfPrepared()
            }
        }
    }

    private val startTime get() = viewBinding.startTime
    /**
     * Each read builds a new listener object, so every assignment below installs a fresh one.
     */
    private val surfaceTextureListener
        get() = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                logDebug(TAG, "onSurfaceTextureAvailable videoEntity=$videoEntity")
                // The first texture configures and prepares the player. A later texture, such as
                // one created after the view moves to another parent in fullscreen, only gets a
                // new Surface on the player, which is already prepared.
                if (!active) {
                    videoEntity?.let { entity ->
                        try {
                            mediaPlayer.isLooping = false
                            mediaPlayer.setDataSource(AppState.appContext, entity.uri)
                            mediaPlayer.setSurface(newSurface(surface))
                            mediaPlayer.prepareAsync()
                            attachTo(mediaPlayer)
                            active = true
                            logDebug(TAG, "wait prepare")
                        } catch (e: Exception) {
                            logDebug(TAG, "mediaError:${e.message}")
                            // Any failure while setting the source or preparing shows a failure
                            // toast and closes the host activity.
                            finishActivityDelayed()
                        }
                    }
                } else {
                    mediaPlayer.setSurface(newSurface(surface))
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                logDebug(TAG, "onSurfaceTextureSizeChanged")
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                logDebug(TAG, "onSurfaceTextureDestroyed")
                // Returning true lets the TextureView release the texture; the Surface built on it
                // is released by the next newSurface call or by destroy.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }
        }
    /**
     * The Surface the player currently draws into; this view owns it and releases it.
     */
    private var surface: Surface? = null

    /** A new texture gets a new Surface; the one it replaces is released. */
    private fun newSurface(texture: SurfaceTexture) = Surface(texture).also {
        surface?.release()
        surface = it
    }

    private val switcher get() = viewBinding.switcher
    private val thumbnail get() = viewBinding.thumbnail
    private val toggle get() = viewBinding.toggle
    /**
     * In milliseconds; the entity's duration, which onPrepared fills in, is preferred over asking
     * the player.
     */
    private val totalDuration
        get() = videoEntity?.duration?.toInt() ?: mediaPlayer.duration
    private val videoInfo get() = viewBinding.videoInfo
    private val videoView get() = viewBinding.videoView

    /**
     * Read from XML attributes: the controller auto-hides by default, and auto-play is off by
     * default.
     */
    private val autoHideController: Boolean
    private val autoPlay: Boolean

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleVideoPlayer)
        val margins = typedArray.getDimensionPixelSize(R.styleable.SimpleVideoPlayer_playerControllerMargin, 0)
        autoHideController = typedArray.getBoolean(R.styleable.SimpleVideoPlayer_playerHideController, true)
        autoPlay = typedArray.getBoolean(R.styleable.SimpleVideoPlayer_playerAutoPlay, false)
        // A tint of 0 counts as unset and leaves the seek bar colours alone.
        val progressTint = typedArray.getColor(R.styleable.SimpleVideoPlayer_playerProgressTint, 0)
        val isFullscreenEnabled = typedArray.getBoolean(R.styleable.SimpleVideoPlayer_playerToggleEnabled, true)
        typedArray.recycle()
        isClickable = true
        // Only when a host activity is found: stopping it pauses playback but keeps the position
        // shown, and destroying it releases the player.
        getHostActivity()?.let {
            it.addActivityCallback(object : ActivityLifecycleAdapter() {
                override fun onActivityStopped(activity: Activity) {
                    stopPlayback(resetProgress = false)
                }

                override fun onActivityDestroyed(activity: Activity) {
                    destroy()
                }
            })
        }
        thumbnail.showPlayIcon = autoHideController
        (controller.layoutParams as LayoutParams).bottomMargin = margins
        keepScreenOn = true
        if (progressTint != 0) {
            seekBar.thumb?.setTint(progressTint)
            seekBar.progressTintList = ColorStateList.valueOf(progressTint)
        }

        if (isFullscreenEnabled) {
            toggle.setOnCheckedChangeListener { _, isChecked ->
                fullscreenToggle.setFullscreen(isChecked)
                logDebug(TAG, "setOnCheckedChangeListener")
            }
            // Wrapping the icon in a LayerDrawable draws it centred at 24 dp, whatever size the
            // toggle button has.
            LayerDrawable(
                arrayOf(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_toggle))
            ).let {
                val size = 24.dpToPx()
                it.setLayerGravity(0, Gravity.CENTER)
                it.setLayerSize(0, size, size)
                toggle.background = it
            }
        } else {
            // Without fullscreen the toggle stays invisible and disabled but keeps its layout
            // space.
            hideToggle()
        }
    }

    private fun hideToggle() {
        toggle.isInvisible = true
        toggle.isEnabled = false
    }

    private fun finishActivityDelayed() {
        showFailureToast()
        // The 500 ms delay leaves the toast time to appear before the activity finishes.
        postDelayed({ getHostActivity()?.finish() }, 500)
    }

    /**
     * Created on the first toggle change, so the back-press callback exists only once fullscreen
     * is used.
     */
    private val fullscreenToggle by lazy { FullscreenToggle() }

    private val progressInterval: Long by lazy {
        // The tick in milliseconds is duration / 10000, kept between 17 and 50, and it is computed
        // only once. For example, a 300000 ms video gives 30 ms, 60000 ms gives 6 and so 17, and
        // 1000000 ms gives 100 and so 50; with no entity it is 50.
        maxOf(minOf(if (videoEntity != null) totalDuration.toLong() / 10000 else 50L, 50L), 17L)
    }

    /**
     * 控制面板跟随播放器实际大小变化面板也要变化
     * 控制面板不会跟随视频的宽高比缩放变化大小。必须根据视频的宽高比手动设置新的布局
     */
    private fun resetPlayerSize() {
        // Sizes at once only after a layout pass with none pending; otherwise a one-shot layout
        // listener does the same sizing once the view has real dimensions.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            try {
                // Without the size pair that updateVideoInfo stores in the tag, nothing is
                // resized.
                val info = videoInfo.tag as? Pair<*, *> ?: return
                val initWidth = (info.first as Number).toInt()
                val initHeight = (info.second as Number).toInt()
                val videoWHRatio = initWidth * 1f / initHeight
                val maxWidth = width
                // Inside a ConstraintLayout the height limit is width × 3/4; elsewhere it is the
                // view's own height.
                val maxHeight = if (layoutParams is ConstraintLayout.LayoutParams) {// 包在约束布局里面，宽度不是 match_parent 的情况
                    (maxWidth / (4f / 3)).roundToInt()
                } else height
                val params = videoView.layoutParams
                // 按照视频实际比例调整父布局大小播放器面板不用管
                if (4f / 3 < videoWHRatio) {
                    params.width = maxWidth
                    params.height = (maxWidth / videoWHRatio).roundToInt()
                } else {
                    params.height = maxHeight
                    params.width = (maxHeight * videoWHRatio).roundToInt()
                }
                logDebug(
                    TAG, "resetPlayerSize initW=${initWidth} initH=$initHeight maxW=$maxWidth maxH=$maxHeight" +
                            " width=${params.width} height=${params.height}"
                )
                videoView.requestLayout()
            } catch (e: Exception) {
                AppState.isDebug()
            }
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                    // Removed first, so this listener runs for one layout change only.
                    view.removeOnLayoutChangeListener(this)
                    try {
                        val info = videoInfo.tag as? Pair<*, *> ?: return
                        val initWidth = (info.first as Number).toInt()
                        val initHeight = (info.second as Number).toInt()
                        val videoWHRatio = initWidth * 1f / initHeight
                        val maxWidth = width
                        val maxHeight = if (this@SimpleVideoPlayer.layoutParams is ConstraintLayout.LayoutParams) {// 包在约束布局里面，宽度不是 match_parent 的情况
                            (maxWidth / (4f / 3)).roundToInt()
                        } else height
                        val params = videoView.layoutParams
                        // 按照视频实际比例调整父布局大小播放器面板不用管
                        if (4f / 3 < videoWHRatio) {
                            params.width = maxWidth
                            params.height = (maxWidth / videoWHRatio).roundToInt()
                        } else {
                            params.height = maxHeight
                            params.width = (maxHeight * videoWHRatio).roundToInt()
                        }
                        logDebug(
                            TAG, "resetPlayerSize initW=${initWidth} initH=$initHeight maxW=$maxWidth maxH=$maxHeight" +
                                    " width=${params.width} height=${params.height}"
                        )
                        videoView.requestLayout()
                    } catch (e: Exception) {
                        AppState.isDebug()
                    }
                }
            })
        }
    }

    /**
     * From API 26 the player seeks to the closest frame to a long position; older versions use the
     * int overload.
     */
    private fun seekMediaTo(number: Number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(number.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else {
            mediaPlayer.seekTo(number.toInt())
        }
    }

    // prepare准备完毕，或者拖动进度条结束时调用
    private fun resumeIfPrepared() {
        // Checking the switcher keeps its icon in step; if it was unchecked, its listener also
        // calls startPlayback.
        if (!active) return
        startPlayback()
        switcher.isChecked = true
    }

    /**
     * progress is a 0 to 1 ratio of totalDuration. With a 120000 ms video, 0.25 shows 30000 ms,
     * puts the bar at a quarter of its max and reports 30000 to the time listener.
     */
    private fun updateProgress(progress: Float) {
        logDebug(TAG, "updateProgress $progress canUpdateProgressBar=$canUpdateProgressBar")
        if (canUpdateProgressBar && active) {
            val duration = (totalDuration * progress).toLong()
            startTime.text = duration.formatDurationHms()
            seekBar.progress = (progress * seekBar.max).toInt()
            onTimeUpdateListener?.onTimeUpdate(duration)
        }
    }

    fun isVideoPortrait(): Boolean {
        return videoPortrait
    }

    /**
     * An unchecked switcher counts as not playing without asking the player, and an exception from
     * isPlaying in a wrong player state also counts as not playing.
     */
    private fun isPlayingSafe(): Boolean {
        if (!switcher.isChecked) return false
        val playing = try {
            mediaPlayer.isPlaying
        } catch (e: Exception) {
            logDebug(TAG, "isPlaying Error=${e.message}")
            null
        }
        return playing == true
    }

    /**
     * Writes the parameters only when the speed differs; any exception from reading or setting
     * them is logged and playback goes on.
     */
    private fun applyPlaybackSpeed() {
        try {
            mediaPlayer.playbackParams.let {
                if (it.speed != playbackSpeed) {
                    it.setSpeed(playbackSpeed)
                    mediaPlayer.playbackParams = it
                }
            }
        } catch (e: Exception) {
            logDebug(TAG, "updateSpeed:${e.message}")
        }
    }

    private var videoEntity: MediaEntity? = null

    /**
     * After a seek, the bar's tag holds the requested position until startPlayback clears it, so a
     * paused seek reports its target rather than the player's position.
     */
    fun getCurrentPosition() = (seekBar.tag as? Long) ?: mediaPlayer.currentPosition.toLong()

    // 播放倍速
    private var playbackSpeed = 1.0f

    /**
     * Runs once: it stops the progress task, then stops and releases the player and the Surface.
     * Exceptions are rethrown only in debug builds.
     */
    fun destroy() {
        logDebug(TAG, "destroy()")
        try {
            if (!destroyed) {
                destroyed = true
                active = false
                removeCallbacks(updateProgressTask)
                // stop throws on a player that was never prepared; release runs all the same.
                try {
                    mediaPlayer.stop()
                } finally {
                    mediaPlayer.release()
                    surface?.release()
                }
            }
        } catch (e: Exception) {
            if (AppState.isDebug()) throw e
        }
    }

    /**
     * 作用:隐藏背景缩略图
     */
    fun hideThumbnail() {// 如果没有设置标签，则缩略图未隐藏过。可见性变为不可见
        if (thumbnail.tag != null) return
        thumbnail.tag = true
        // The fade starts after 100 ms; at its end the thumbnail is gone, so it no longer takes
        // the taps that start playback.
        thumbnail.animate()
            .alpha(0f)
            .setInterpolator(DecelerateInterpolator())
            .setStartDelay(100)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    thumbnail.isGone = true
                }
            }).start()
    }

    /**
     * Set from the display size or by setVideoPortrait; fullscreen switches to landscape only when
     * this is false.
     */
    private var videoPortrait = false

    // 播放中按间隔刷新进度
    private val updateProgressTask by lazy {
        object : Runnable {
            override fun run() {
                // Each run reports position / totalDuration and posts itself again only while
                // playing, so pausing or stopping ends the loop.
                if (!active) return
                updateProgress(mediaPlayer.currentPosition.toFloat() / totalDuration)
                if (isPlayingSafe())
                    postDelayed(this, progressInterval)
            }
        }
    }

    /**
     * One player serves the view's whole life; destroy releases it and nothing creates another.
     */
    private val mediaPlayer = MediaPlayer()

    // ui事件
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {

        // Remembers that the drag began during playback, so lifting the finger resumes it.
        private var resumeOnStop = false

        override fun onProgressChanged(p0: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags seek, on every change, so the picture follows the finger;
            // programmatic progress updates do not loop back here.
            if (fromUser) {
                val progressRatio = progress * 1f / seekBar.max
                seekTo(progressRatio)
                hideThumbnail()
            }
        }

        override fun onStartTrackingTouch(p0: SeekBar) {
            if (switcher.isChecked) {
                resumeOnStop = true
                pausePlayback()
                canUpdateProgressBar = false
            }
        }

        override fun onStopTrackingTouch(p0: SeekBar) {
            if (resumeOnStop) {
                resumeOnStop = false
                resumeIfPrepared()
            }
            canUpdateProgressBar = true
        }
    }

    /**
     * Returns Unit on success and null when an exception is swallowed outside debug builds. A
     * ratio of 0.5 on a 90000 ms video seeks to 45000 ms and stores 45000 in the bar's tag for
     * getCurrentPosition.
     */
    fun seekTo(progressRatio: Float): Unit? = try {
        val currentPosition = totalDuration * progressRatio
        updateProgress(progressRatio)
        logDebug(TAG, "seekTo=$currentPosition")
        seekMediaTo(currentPosition)
        seekBar.tag = currentPosition.toLong()
        Unit
    } catch (e: Exception) {
        if (AppState.isDebug()) throw e
        null
    }

    /**
     * The player is never stopped here: unchecking the switcher makes its listener pause the
     * player, so it stays prepared and can start again. resetProgress false keeps the current
     * position on screen.
     */
    fun stopPlayback(resetProgress: Boolean = true) {
        if (!active) return
        removeCallbacks(updateProgressTask)
        switcher.isChecked = false
        if (resetProgress) updateProgress(0f)
    }

    private fun attachTo(mediaPlayer: MediaPlayer) {
        mediaPlayer.setScreenOnWhilePlaying(true)
        mediaPlayer.setOnPreparedListener(listener)
        mediaPlayer.setOnVideoSizeChangedListener(listener)
        mediaPlayer.setOnCompletionListener(listener)
        mediaPlayer.setOnErrorListener(listener)
        mediaPlayer.setOnInfoListener(listener)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        logDebug(TAG, "onConfigurationChanged orientation=${newConfig?.orientation} $this")
    }

    /**
     * Receives positions in milliseconds from updateProgress.
     */
    interface OnTimeUpdateListener {
        fun onTimeUpdate(position: Long)
    }

    fun setVideoPortrait(isPortrait: Boolean) {
        videoPortrait = isPortrait
    }

    fun setMediaEntity(mediaEntity: MediaEntity) {
        // The entity is set first, so totalDuration below already reads its duration.
        this.videoEntity = mediaEntity
        startTime.text = 0L.formatDurationHms()
        // The end label is exact inside MediaResultActivity and rounded to whole seconds
        // everywhere else.
        val duration = if (getHostActivity() is MediaResultActivity) totalDuration.toLong() else totalDuration.toLong().roundToSecond()
        endTime.text = duration.formatDurationHms()
        videoView.surfaceTextureListener = surfaceTextureListener
        seekBar.setOnSeekBarChangeListener(seekBarListener)

        // The switcher is the single play/pause control; resumeIfPrepared, stopPlayback and
        // thumbnail taps all work by setting its checked state.
        switcher.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) startPlayback() else pausePlayback()
        }
        LayerDrawable(
            arrayOf(ContextCompat.getDrawable(context, R.drawable.ic_switcher))
        ).let {
            val size = 24.dpToPx()
            it.setLayerGravity(0, Gravity.CENTER)
            it.setLayerSize(0, size, size)
            switcher.background = it
        }
        updateProgress(0f)
        logDebug(TAG, "mediaEntity.path=${mediaEntity.path}")
        thumbnail.loadVideoFrame(mediaEntity.uri, 0, priority = Priority.IMMEDIATE)
        updateVideoInfo(mediaEntity)
        // With auto-hide on, the controller stays hidden until a thumbnail tap checks the switcher
        // and shows it.
        if (autoHideController) {
            controller.isGone = true
            thumbnail.setOnClickListener {
                switcher.isChecked = true
                controller.isVisible = true
            }
        }
    }

    private fun updateVideoInfo(entity: MediaEntity) {
        logDebug(TAG, "rotation=${entity.rotation}")
        // The video is portrait when the height is larger than the width. The label and the size
        // tag are set only when both sizes are positive, and the tag drives resetPlayerSize.
        val (initWidth, initHeight) = entity.displaySize
        videoPortrait = initHeight > initWidth
        if (initWidth > 0 && initHeight > 0) {
            val info = "${formatInt(initWidth)}*${formatInt(initHeight)} | ${entity.formattedSize}"
            videoInfo.text = info
            videoInfo.tag = initWidth to initHeight
        }
        resetPlayerSize()
    }

    private fun pausePlayback() {
        try {
            // Only an active player is paused, and the progress task is removed first so no tick
            // follows the pause.
            if (active) {
                removeCallbacks(updateProgressTask)
                mediaPlayer.pause()
            }
        } catch (e: Exception) {
            if (AppState.isDebug()) throw e
        }
    }

    private fun startPlayback() {
        try {
            // The speed is applied before start. Clearing the tag makes getCurrentPosition read
            // the player again, and the first progress tick runs immediately, then keeps
            // rescheduling itself.
            applyPlaybackSpeed()
            seekBar.tag = null
            mediaPlayer.start()
            hideThumbnail()
            updateProgressTask.run()
        } catch (e: Exception) {
            if (AppState.isDebug()) throw e
        }
    }

    var onPlayCompletion: (() -> Unit)? = null
    var onTimeUpdateListener: OnTimeUpdateListener? = null

    /**
     * Where the player sat before fullscreen: parent, layout params, child index and the root's UI
     * flags, all restored on exit.
     */
    private data class ViewOriginInfo(
        val parent: ViewGroup,
        val layoutParams: ViewGroup.LayoutParams,
        val index: Int,
        val uiFlags: Int
    )

    /**
     * A back-press callback that is enabled only while fullscreen, so a back press first leaves
     * fullscreen.
     */
    private inner class FullscreenToggle : OnBackPressedCallback(true) {

        private val view = this@SimpleVideoPlayer
        private var savedOrigin: ViewOriginInfo? = null

        override fun handleOnBackPressed() {
            // 点击返回键，相当于点击了全屏的 CheckBox，状态切换为 false
            toggle.isChecked = false
            isEnabled = false
        }

        fun setFullscreen(isChecked: Boolean) {
            if (isChecked) {
                enterFullscreen()
            } else {
                exitFullscreen()
            }
            resetPlayerSize()
        }

        fun enterFullscreen() {
            val parent = view.parent
            // Without a ViewGroup parent there is nothing to restore to, so fullscreen is not
            // entered.
            if (parent !is ViewGroup) return
            val originalLayoutParams = view.layoutParams
            val originalIndex = parent.indexOfChild(view)
            val rootLayout = view.rootView as ViewGroup
            val originalUiFlags = rootLayout.systemUiVisibility
            savedOrigin = ViewOriginInfo(parent, originalLayoutParams, originalIndex, originalUiFlags)
            parent.removeView(view)
            // The player covers the whole root view.
            rootLayout.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            videoInfo.isGone = true

            // 隐藏状态栏和导航栏
            view.getFragmentActivity()?.let { activity ->
                rootLayout.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Lets the device lock even though the view keeps the screen on.
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
                }
                // Landscape is requested only for landscape videos; portrait videos keep the
                // current orientation.
                if (!isVideoPortrait()) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                isEnabled = true
                // Registered with the activity as lifecycle owner, so it is dropped when the
                // activity is destroyed.
                activity.onBackPressedDispatcher.addCallback(activity, this)
            }
        }

        fun exitFullscreen() {
            // Also when the toggle itself leaves fullscreen, back goes to the activity again.
            isEnabled = false
            // Undoes enterFullscreen in reverse: UI flags, then back to the original parent at its
            // old index with its old layout params.
            savedOrigin?.let { info ->
                val parent = info.parent
                val originalLayoutParams = info.layoutParams
                val originalIndex = info.index
                val originalUiFlags = info.uiFlags
                val rootLayout = view.rootView as ViewGroup
                rootLayout.systemUiVisibility = originalUiFlags

                rootLayout.removeView(view)
                parent.addView(view, originalIndex, originalLayoutParams)
                videoInfo.isVisible = true

                this@SimpleVideoPlayer.getHostActivity()?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        it.window.clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
                    }
                    if (!isVideoPortrait()) {
                        // Returns to portrait only when entering fullscreen had switched to
                        // landscape.
                        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        }
    }
}
