/*
 * Provides a video trimming strip that draws a CutterSegment selection over the clip and lets the
 * user drag its endpoints, then reports the chosen time ranges in milliseconds. Pixels map to time
 * across the screen width minus a handle-wide margin on each side. setMedia stores the media and
 * player and creates the selection only after a layout pass; until then getSelectedRanges and
 * getOutsideRanges return null. Touch events go through a GestureDetector whose handler picks the
 * endpoint under the finger on down, moves it on scroll and finishes the drag on up or cancel.
 */
package com.selletra.splitvideo.split

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.Range
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.util.ColorKt.darken
import app.util.ColorKt.withAlpha
import app.util.StringUtils
import app.util.dpToPx
import app.util.getScreenWidth
import com.selletra.splitvideo.delay.clipPathDifference
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.widget.SimpleVideoPlayer
import com.selletra.video.split.R

class CutterView(context: Context, attr: AttributeSet) : View(context, attr) {
    companion object {
        private val HANDLE_WIDTH = 24f.dpToPx()

        val shadeColor = darken(StringUtils.getColor(R.color.colorSecondText), 0.1f)
        val minSpan = 0f.dpToPx()

        /**
         * Maps a screen x to a time. For example, with a 1080 px screen and a 60 px handle the
         * track is 960 px wide, so px 540 gives (480 / 960) × duration, which is half the clip.
         */
        fun pixelToMillis(px: Float, duration: Long): Long {
            return ((px - handleWidth) / (getScreenWidth() - handleWidth * 2) * duration).toLong()
        }

        /**
         * Returns the offset from the start of the track, without adding handleWidth back, so it
         * is not an exact inverse of pixelToMillis.
         */
        fun millisToPixels(millis: Long, duration: Long): Float {
            return millis / duration.toFloat() * (getScreenWidth() - handleWidth * 2)
        }

        val handleWidth: Float get() = HANDLE_WIDTH
    }

    init {
        initTouchListener()
    }

    private val paint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        isDither = true
    }

    private var media: MediaEntity? = null
    private var selection: CutterSegment? = null
    private val path = Path()

    /**
     * Does nothing when a selection already exists or when no media is set, so a second setMedia
     * call keeps the existing selection.
     */
    private fun createSelection() {
        if (selection != null) return
        selection = CutterSegment(this, media?.getDuration() ?: return, 1.0f)
    }

    override fun onDraw(canvas: Canvas) {
        updateExclusionRects()
        // The path is reused every frame, so it is cleared first; otherwise rectangles from
        // earlier frames would pile up.
        path.rewind()
        selection?.let { s ->
            s.draw(canvas, paint)
            val selectionRect = s.getSelectionRect()
            canvas.save()
            path.addRect(selectionRect, Path.Direction.CCW)
            // In trim mode the selection and the top and bottom bands, each handleWidth tall, go
            // to clipPathDifference; otherwise the white wash is clipped to the selection itself.
            if (trim) {
                path.addRect(0f, 0f, width.toFloat(), handleWidth, Path.Direction.CCW)
                path.addRect(0f, height - handleWidth, width.toFloat(), height.toFloat(), Path.Direction.CCW)
                canvas.clipPathDifference(path)
            } else {
                canvas.clipPath(path)
            }
            canvas.drawColor(withAlpha(Color.WHITE, 200))
            // Restores the clip saved above, so the next draw is not limited by this frame's path.
            canvas.restore()
        }
    }

    var trim = true
        set(v) {
            field = v
            invalidate()
        }

    var touchedScreen: Boolean = false

    /**
     * Computed once, on first access from onDraw, using the view size at that moment; later size
     * changes do not update these edge strips.
     */
    private val exclusionRects: List<Rect> by lazy {
        val handleWidthPx = handleWidth.toInt()
        listOf(
            Rect(0, 0, handleWidthPx, height),
            Rect(width - handleWidthPx, 0, width, height)
        )
    }

    private fun updateExclusionRects() {
        // systemGestureExclusionRects exists only on API 29 and later, so earlier versions skip
        // it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) return
        systemGestureExclusionRects = exclusionRects
    }

    fun setMedia(media: MediaEntity, player: SimpleVideoPlayer) {
        this.media = media
        this.player = player

        // When a layout is pending, a one-shot listener removes itself and creates the selection
        // after the next layout pass.
        if (isLayoutRequested || !isLaidOut) addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                createSelection()
            }
        }) else {
            createSelection()
        }
    }

    fun isTrim(): Boolean {
        return trim
    }

    /**
     * Returns null when the span falls outside the clip or is empty. For example, start 2000, end
     * 5000 and duration 10000 gives [2000, 5000].
     */
    fun getSelectedRanges(): Array<Range<Long>>? {
        selection?.let { s ->
            val start = s.getStartMillis()
            val end = s.getEndMillis()
            if (start < 0 || end > s.getDurationMillis() || end <= start) return null
            return arrayOf(Range(start, end))
        }
        return null
    }

    /**
     * Returns the parts left out. For example, start 2000, end 5000 and duration 10000 gives [0,
     * 2000] and [5000, 10000]; a selection that covers the whole clip gives null.
     */
    fun getOutsideRanges(): Array<Range<Long>>? {
        selection?.let { s ->
            val start = s.getStartMillis()
            val end = s.getEndMillis()
            val result = mutableListOf<Range<Long>>()
            if (start > 0) {
                result.add(Range(0L, s.getStartMillis()))
            }
            if (end < s.getDurationMillis()) {
                result.add(Range(s.getEndMillis(), s.getDurationMillis()))
            }
            return result.takeIf { it.isNotEmpty() }?.toTypedArray()
        }
        return null
    }

    private var player: SimpleVideoPlayer? = null


    private inner class GestureHandler : GestureDetector.SimpleOnGestureListener() {
        /**
         * Endpoint being dragged; it stays set from onDown until endDrag clears it.
         */
        private var endpoint: CutterEndpoint? = null

        override fun onDown(e: MotionEvent): Boolean {
            touchedScreen = true
            // Keep the previous endpoint when the touch hits none
            selection?.findEndpoint(e)?.let { endpoint = it }
            // Returning true makes the detector keep delivering the rest of this gesture.
            return true
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // distanceX is the previous x minus the current x, so negating it moves the endpoint
            // in the finger's direction.
            return endpoint?.moveBy(-distanceX) == true
        }

        fun endDrag() {
            touchedScreen = false
            // onDragEnd runs only if an endpoint was actually grabbed.
            if (endpoint != null) {
                selection?.onDragEnd()
                endpoint = null
            }
            invalidate()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        val eventHandler = GestureHandler()
        val detector = GestureDetector(context, eventHandler)
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops scrolling parents from taking the drag; this is released again on up
                    // or cancel.
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    eventHandler.endDrag()
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            detector.onTouchEvent(event)
        }
    }

    fun seekTo(seek: Float) {
        player?.seekTo(seek)
    }

    fun getCurrentPosition(): Long? {
        return player?.getCurrentPosition()
    }

    /**
     * touchedScreen is true only between a down and the following endDrag.
     */
    fun hideThumbnailIfTouched() {
        if (touchedScreen) {
            player?.hideThumbnail()
        }
    }

    fun stopPlayer() = player?.stopPlayback(false)
}
