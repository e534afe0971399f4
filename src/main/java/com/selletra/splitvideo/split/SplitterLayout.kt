/*
 * Lets the user split one video into a chosen number of equal parts, into segments of a chosen
 * length, or into fixed 30-second segments for WhatsApp, and then starts the split. bindMedia must
 * run first, because it stores the media duration. Every lazy limit reads that duration once and
 * then keeps its value, and bindMedia also wires the radio group and the seek bar. Mode changes
 * and seek bar moves recompute the seek bar range and the summary text, and updateSplitInfo leaves
 * the chosen (count, segment length) pair in the summary view's tag. startSplit reads that pair
 * back, turns it into time ranges once the options dialog confirms, and hands a cut task to
 * ConvertService.
 */
package com.selletra.splitvideo.split

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group

import app.util.StringUtils.getColor
import app.util.StringUtils.getString
import app.util.logDebug
import app.util.showToast
import com.selletra.splitvideo.activity.BaseActivity
import com.selletra.splitvideo.analytics.FirebaseHelper
import com.selletra.splitvideo.binding.SplitterLayoutBinding
import com.selletra.splitvideo.convert.ConvertService
import com.selletra.splitvideo.delay.formatDurationHms
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.MyDocuments
import com.selletra.splitvideo.widget.IndicatorRadioGroup
import com.selletra.splitvideo.widget.IndicatorSeekBar
import com.selletra.splitvideo.widget.SimpleVideoPlayer
import com.selletra.video.split.R

import kotlin.math.roundToLong

/**
 * Hosts the splitter controls and implements the SplitListener calls bindMedia and startSplit; all
 * times in this class are milliseconds.
 */
class SplitterLayout constructor(context: Context, attrs: AttributeSet? = null) :
        ScrollView(context, attrs), SplitListener {

    companion object {
        /**
         * 超过50分钟的视频最多分(duration/300_000)份，100秒到50分钟最多分10份，100秒以内最多分(duration/10_000)份
         */
        private const val MIN_DURATION = 300_000L
        /**
         * Together with MIN_DURATION, the product 3_000_000 is the duration above which the count
         * cap grows with the video length.
         */
        private const val MIN_COUNT = 10

        private const val MAX_DURATION = 100_000L
        private const val MAX_COUNT = 10

        /**
         * Fixed segment length in WhatsApp mode, and the duration above which the WhatsApp tab is
         * kept and preselected.
         */
        private const val WHATSAPP_DURATION = 30_000L
    }

    private val sizeSpan by lazy { RelativeSizeSpan(2f) }
    private val colorSpan by lazy { ForegroundColorSpan(getColor(R.color.colorPrimaryDark)) }
    /**
     * A second size and color span pair is needed because setting the same span object twice on
     * one Spannable only moves it, so the count and the duration each need their own.
     */
    private val sizeSpan2 by lazy { RelativeSizeSpan(2f) }
    private val colorSpan2 by lazy { ForegroundColorSpan(getColor(R.color.colorPrimaryDark)) }

    /**
     * Examples: 3_600_000 gives 12 parts, 600_000 gives 10, and 50_000 gives 5; being lazy, the
     * value is fixed from the duration at its first read.
     */
    private val maxCount by lazy {
        if (duration > MIN_DURATION * MIN_COUNT) {
            (duration / MIN_DURATION).toInt()
        } else if (duration >= MAX_DURATION) {
            MIN_COUNT
        } else {
            (duration / (MAX_DURATION / MAX_COUNT)).toInt()
        }
    }
    private val minCount = 2
    /**
     * Holds the user's count choice; updateSeekBarRange restores the bar from it when count mode
     * is selected again.
     */
    private var splitCount = 2

    /**
     * Capped by the video length, so a 5_000 video gets 5_000 rather than 10_000.
     */
    private val minDuration by lazy { minOf(getMinDuration(), duration) }
    private val stepDuration by lazy { getStepDuration() }
    /**
     * Half the duration plus 500, never below minDuration; for example, 60_000 gives 30_500.
     */
    private val maxDuration by lazy {
        maxOf(
            (1000 * (duration / 1000f / 2 + 0.5f)).roundToLong(),
            minDuration
        )
    }
    /**
     * Zero means no length has been chosen yet; currentValueByDuration fills it on its first read.
     */
    private var customDuration = 0L
    private val forWhatsApp
        get() = radioGroup.checkedRadioButtonId == R.id.tab_whatsapp
    /**
     * Reading this has a side effect: the first time, it picks 30_000 if maxDuration reaches it
     * and minDuration otherwise, then stores that in customDuration. WhatsApp mode always yields
     * 30_000 whatever is stored. Example: duration 40_000 gives maxDuration 20_500, so the result
     * is 10_000.
     */
    private val currentValueByDuration
        get() = if (customDuration == 0L) {
            (if (maxDuration < WHATSAPP_DURATION) getDefaultDuration() else WHATSAPP_DURATION).also {
                customDuration = it
            }
        } else {
            customDuration
        }.let {
            if (forWhatsApp) WHATSAPP_DURATION else it
        }

    /**
     * The when has only an else branch, so this always returns minDuration.
     */
    private fun getDefaultDuration(): Long {
        return when {
            else -> minDuration
        }
    }

    /**
     * The JVM name keeps this function apart from the accessor generated for the lazy minDuration
     * property.
     */
    @JvmName("minDurationOf")
    private fun getMinDuration(): Long {
        return when {
            duration > 3600_000 -> {//大于1小时
                30_000
            }
            duration > 1800_000 -> {//大于30分钟
                20_000
            }
            else -> {
                10_000
            }
        }
    }

    /**
     * Seek bar step for duration mode, so longer videos move in coarser steps.
     */
    @JvmName("stepDurationOf")
    private fun getStepDuration(): Int {
        return when {
            duration > 3600_000 -> {//大于1小时
                20_000
            }
            duration > 1800_000 -> {//大于30分钟
                10_000
            }
            duration > 1200_000 -> {//大于20分钟
                5_000
            }
            duration > 900_000 -> {//大于15分钟
                3_000
            }
            duration > 600_000 -> {//大于10分钟
                2_000
            }
            else -> {
                1_000
            }
        }
    }

    /**
     * Exact quotients are returned as they are. Otherwise 0.5 is added before rounding, which
     * pushes any remainder up to the next whole number, so 61_000 / 30_000 gives 3. A zero divisor
     * gives 2.
     */
    private fun divideRounded(dividend: Long, divisor: Long) = if (divisor == 0L) {
        2L
    } else {
        if (dividend % divisor == 0L) {
            dividend / divisor
        } else {
            (dividend * 1f / divisor + 0.5f).roundToLong()
        }
    }

    /**
     * The mode comes from the checked tab: tab_count means count mode, tab_whatsapp means WhatsApp
     * mode, and any other tab means duration mode.
     */
    private fun onModeChanged(group: RadioGroup, checkedId: Int) {
        countMode = checkedId == R.id.tab_count
        splitBar.visibility = if (forWhatsApp) GONE else VISIBLE
        TransitionManager.beginDelayedTransition(radioGroup.parent as ViewGroup, AutoTransition())
        // The range is set first because updateSplitInfo reads the seek bar progress in count
        // mode.
        updateSeekBarRange()
        updateSplitInfo()
    }

    /**
     * Inflated into this view at construction; the view getters below only read from it.
     */
    private val binding = SplitterLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val radioGroup: IndicatorRadioGroup
        get() = binding.radioGroup
    private val splitSeekBar: IndicatorSeekBar
        get() = binding.splitSeekBar
    private val splitBar: Group
        get() = binding.splitBar
    private val splitInfoMin: TextView
        get() = binding.splitInfoMin
    private val splitInfoMax: TextView
        get() = binding.splitInfoMax
    private val splitInfoDisplay: AppCompatTextView
        get() = binding.splitInfoDisplay

    /**
     * @return true: 大于30秒
     */
    private fun updateWhatsAppTab(duration: Long): Boolean {
        // Only hides the tab and never shows it again.
        val longerThanWhatsApp = duration > WHATSAPP_DURATION
        if (!longerThanWhatsApp) {
            binding.tabWhatsapp.visibility = GONE
        }
        return longerThanWhatsApp
    }

    private fun updateSeekBarRange() {
        // In WhatsApp mode the hidden seek bar keeps its last range.
        if (forWhatsApp) return
        if (countMode) {
            // The bar counts from 0, so progress p means minCount + p parts.
            splitSeekBar.max = maxCount - minCount
            splitSeekBar.progress = splitCount - minCount
            splitInfoMin.text = minCount.toString()
            splitInfoMax.text = (minCount + splitSeekBar.max).toString()
        } else {
            // Example: a 600_000 video has minDuration 10_000, step 1_000 and maxDuration 300_500,
            // so max is divideRounded(290_500, 1_000) = 291 and the right label reads 301s.
            splitSeekBar.max = divideRounded(maxDuration - minDuration, (stepDuration).toLong()).toInt()
            // With the default 30_000 and the values above, this sets progress to 20.
            splitSeekBar.progress = ((currentValueByDuration - minDuration) / stepDuration).toInt()
            splitInfoMin.text = "${minDuration / 1000}s"
            splitInfoMax.text = "${(minDuration + splitSeekBar.max * (stepDuration)) / 1000}s"
        }
    }

    private fun updateSplitInfo() {
        // This local count shadows the field. Count mode reads the bar progress directly, while
        // duration and WhatsApp modes derive the count from the segment length.
        val splitCount = if (countMode) {
            minCount + splitSeekBar.progress
        } else {
            divideRounded(duration, currentValueByDuration).toInt()
        }
        // Adding 0.5 before rounding makes the length come out above the exact share; for example,
        // 10_000 / 3 gives 3334.
        val splitDuration = if (countMode) {
            (duration * 1f / splitCount + 0.5f).roundToLong()
        } else {
            currentValueByDuration
        }
        // startSplit reads this pair back, so it has to be refreshed after every change.
        splitInfoDisplay.tag = splitCount to splitDuration

        val countText = splitCount.toString()
        val durationText = splitDuration.formatDurationHms()
        val infoText = if (countMode) {
            getString(R.string.split_by_count, countText, durationText)
        } else {
            getString(R.string.split_by_duration, durationText, countText)
        }
        val sp = SpannableString(infoText)
        // In duration mode the count is formatted after the duration, so searching from the end
        // keeps equal digits inside the duration text from being highlighted instead.
        val countTextIndex = if (countMode) {
            infoText.indexOf(countText)
        } else {
            infoText.lastIndexOf(countText)
        }.let { it to (it + countText.length) }
        sp.setSpan(sizeSpan, countTextIndex.first, countTextIndex.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sp.setSpan(colorSpan, countTextIndex.first, countTextIndex.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val durationTextIndex = infoText.indexOf(durationText).let { it to (it + durationText.length) }
        sp.setSpan(sizeSpan2, durationTextIndex.first, durationTextIndex.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sp.setSpan(colorSpan2, durationTextIndex.first, durationTextIndex.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        splitInfoDisplay.text = sp
    }

    /**
     * Makes bindMedia run only once; later calls are ignored.
     */
    private var bound = false
    private var countMode = true
    /**
     * Set by bindMedia; any lazy limit read before then stays computed from 1.
     */
    private var duration = 1L

    override fun bindMedia(mediaEntity: MediaEntity, player: SimpleVideoPlayer) {
        if (bound) return
        bound = true

        // Set before anything below reads the lazy limits, which freeze on their first read.
        duration = mediaEntity.duration

        radioGroup.setOnCheckedChangeListener(this::onModeChanged)
        val longerThanWhatsApp = updateWhatsAppTab(duration)
        // Registering the listener first lets this check run onModeChanged. Videos over 30 s open
        // in WhatsApp mode and shorter ones in count mode.
        radioGroup.check(if (longerThanWhatsApp) R.id.tab_whatsapp else R.id.tab_count)

        splitSeekBar.progressTintList = ColorStateList.valueOf(getColor(R.color.colorPrimaryDark))

        splitSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags in count or duration mode update the stored choice; progress set
                // by updateSeekBarRange is ignored.
                if (fromUser && splitBar.visibility == View.VISIBLE) {
                    if (countMode) {
                        splitCount = progress + minCount
                    } else {
                        // Example: progress 20 with minDuration 10_000 and step 1_000 gives
                        // 30_000.
                        customDuration = minDuration + progress * stepDuration
                    }
                    updateSplitInfo()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        updateSplitInfo()
    }

    override fun startSplit(host: BaseActivity, mediaEntity: MediaEntity) {
        // Videos under 2_000 are refused with a toast.
        if (duration < 2000) {
            showToast(getString(R.string.video_too_short))
            return
        }
        // Without a pair stored by updateSplitInfo, nothing happens.
        val (count, split) = splitInfoDisplay.tag as? Pair<Int, Long> ?: return
        SplitOptionsDialog(host, mediaEntity, count) { outputTitle, resolution, bitrate, originCut ->
            val mod = duration % split
            // When the remainder after whole segments is under 2 s, the last boundary moves back
            // so the final segment lasts exactly 2 s. Example: duration 61_000, split 30_000,
            // count 3 gives 0–30_000, 30_000–59_000, 59_000–61_000. An exact division needs none.
            val needAdjust = mod in 1 until 2000 && count >= 2
            // Segments start at whole multiples of split, and the last one always ends at the
            // video's duration, taking any remainder.
            val ranges = (0 until count).map {
                val start = it * split
                when (it) {
                    (count - 1) -> {
                        if (needAdjust) Range(start - 2000 + mod, duration) else Range(start, duration)
                    }
                    (count - 2) -> {
                        if (needAdjust) Range(start, start - 2000 + split + mod) else Range(start, start + split)
                    }
                    else -> {
                        Range(start, start + split)
                    }
                }
            }
            val items = MyDocuments.INSTANCE.createVideoFiles(outputTitle, ranges.toTypedArray())
            logDebug("SplitVideoActivity", "分隔的段落信息：${items.toTypedArray().contentToString()}")
            // The trailing argument is 1 in count mode and 2 in duration and WhatsApp modes.
            val task = if (originCut) {
                OriginCutTask(getString(R.string.splitter), mediaEntity, items, resolution, bitrate,
                        if (countMode) 1 else 2
                )
            } else {
                VideoCutTask(getString(R.string.splitter), mediaEntity, items, resolution, bitrate,
                        if (countMode) 1 else 2
                )
            }
            ConvertService.startConvert(task)
            // The event name ends in Count, WhatsApp or Duration, depending on the mode at the
            // time the dialog confirms.
            FirebaseHelper.logEvent("Perform_Split_${if (countMode) "Count" else {
                if (forWhatsApp) "WhatsApp" else "Duration"
            }}")
        }.showDialog(true)
    }
}
