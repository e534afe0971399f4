/*
 * Collects output settings for split clips: a file name and, when the media has a duration, a
 * target resolution and quality level. On create it sends both radio groups' check changes to
 * itself and sets their buttons to a third of the group's width once that width is known. It then
 * defers a labelling pass that hides resolutions at or above the media's shorter side and labels
 * the rest with an estimated per-clip size. Confirm resolves the name and chosen output, hands
 * them to onRename and finishes the host activity. showDialog fills in the name and hides the
 * option sections when the duration is zero.
 */
package com.selletra.splitvideo.split

import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.util.dpToPx
import app.util.postTask
import com.selletra.splitvideo.ads.AdManager
import com.selletra.splitvideo.binding.FileNameDialogBinding
import com.selletra.splitvideo.delay.formatFileSize
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.splitvideo.mydocuments.getScaledSize
import com.selletra.splitvideo.result.RenameDialog
import com.selletra.splitvideo.widget.MultiLineRadioGroup
import com.selletra.video.split.R
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class SplitOptionsDialog(
    private val host: FragmentActivity,
    private val mediaEntity: MediaEntity,
    private val clipCount: Int,
    private val fileTitle: String = mediaEntity.title,
    private val durationMs: Long = mediaEntity.duration,
    private val onRename: (String, Size?, Int, Boolean) -> Unit,
) : AppCompatDialog(host), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private lateinit var viewBinding: FileNameDialogBinding

    /**
     * The shorter side of the source, so 1920×1080 gives 1080 and the 1080p option is then hidden
     * because 1080 <= 1080.
     */
    private val minSide = mediaEntity.width.coerceAtMost(mediaEntity.height)

    private val fileTitleContainer: LinearLayout by lazy { viewBinding.fileTitleContainer }
    private val resolutionGroup: MultiLineRadioGroup by lazy { viewBinding.resolutionGroup }
    private val qualityGroup: MultiLineRadioGroup by lazy { viewBinding.qualityGroup }
    private val titleView: TextView by lazy { viewBinding.dialogTitle }
    private val fileNameInput: EditText by lazy { viewBinding.fileAlias }

    private val resolutionLayout by lazy { viewBinding.resolution }
    private val qualityLayout by lazy { viewBinding.quality }

    private fun updateResolutionLabels() {
        resolutionGroup.children.forEach { view ->
            if (minSide <= resolutionOf(view)) {
                // Width is zeroed as well as hidden so the group packs the remaining buttons.
                view.layoutParams.width = 0
                view.isVisible = false
            } else {
                view.layoutParams.width = resolutionGroup.width / 3
                view.isVisible = true

                // Example: 480p on a 1080 short side at 4,500,000 bps gives 2,000,000, and medium
                // quality (0.8) makes it 1,600,000.
                val estimatedSize = estimateSize(view) * qualityFactor
                // Bytes = seconds × bits per second / 8, split over clipCount clips. For example, 60000
                // ms at 2,000,000 bps is 15,000,000 bytes, or 7,500,000 per clip when clipCount is 2.
                val fileSize = formatFileSize((durationMs / 1000f * estimatedSize / 8 / clipCount).roundToLong())
                // The plain tag holds the resolution label; the id-keyed tag keeps the estimated bitrate
                val label = "${view.tag}\n$fileSize"
                // selectedOutput reads this Float back, so only buttons that passed through this
                // branch carry a bitrate.
                view.setTag(view.id, estimatedSize)

                (view as RadioButton).text = label
            }
        }
        resolutionGroup.requestLayout()
    }

    /**
     * Returns the scaled size, the rounded bitrate and a flag, or (null, 0, false) when there is
     * no duration or no checked radio. The flag is true only for a button outside the five known
     * ids combined with high quality.
     */
    private fun selectedOutput(): Triple<Size?, Int, Boolean> {
        if (durationMs > 0) {
            val selectedRadio = findViewById<RadioButton>(resolutionGroup.checkedRadioButtonId)
            if (selectedRadio != null) {
                val resolution = resolutionOf(selectedRadio)
                val bitrate = selectedRadio.getTag(selectedRadio.id) as Float
                val targetSize = getScaledSize(mediaEntity, resolution)
                return Triple(targetSize, bitrate.roundToInt(), resolution == 0 && qualityFactor == 1f)
            }
        }
        return Triple(null, 0, false)
    }

    /**
     * Maps button ids to target heights; any other id gives 0, which estimateSize treats as the
     * source's own short side.
     */
    private fun resolutionOf(view: View) = when (view.id) {
        R.id.r_1080p -> 1080
        R.id.r_720p -> 720
        R.id.r_480p -> 480
        R.id.r_360p -> 360
        R.id.r_240p -> 240
        else -> 0
    }

    /**
     * Read on every labelling pass, so switching quality rescales every estimate.
     */
    private val qualityFactor: Float
        get() = when (qualityGroup.checkedRadioButtonId) {
            R.id.high -> 1f
            R.id.medium -> 0.8f
            else -> 0.6f
        }

    /**
     * Scales the source bitrate linearly with height against the short side; resolution 0 gives a
     * ratio of 1, which keeps the source bitrate.
     */
    private fun estimateSize(view: View): Float {
        var resolution = resolutionOf(view)
        if (resolution == 0) resolution = minSide
        val ratio = resolution * 1.0f / minSide
        return mediaEntity.bitrate * ratio
    }


    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        updateResolutionLabels()
    }

    /**
     * A blank or missing name falls back to fileTitle before RenameDialog.toFileName converts it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> {
                var inputName = fileNameInput.text?.toString()?.trim()
                if (inputName.isNullOrBlank()) inputName = fileTitle
                val finalName = RenameDialog.toFileName(inputName)
                val (size, bitrate, quickOutput) = selectedOutput()
                onRename(finalName, size, bitrate, quickOutput)
                host.finish()
            }
        }

        // Runs for every click, cancel included, after any confirm handling.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing this flag lets the soft keyboard open for the name field inside the dialog.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setCanceledOnTouchOutside(false)
        viewBinding = FileNameDialogBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // A single clip is titled as a plain save; several clips use the per-clip title.
        titleView.setText(if (clipCount == 1) R.string.save_as else R.string.each_clip)

        viewBinding.cancel.setOnClickListener(this)
        viewBinding.confirm.setOnClickListener(this)

        if (durationMs > 0) {
            // With a duration, the file title container is hidden.
            fileTitleContainer.isVisible = false

            resolutionGroup.setOnCheckedChangeListener(this)
            // Button widths depend on the group's width, so they are set now only when a finished
            // layout exists; otherwise the first layout change does it.
            if (resolutionGroup.isLaidOut && !resolutionGroup.isLayoutRequested) {
                val buttonWidth = resolutionGroup.width / 3
                val padding = 4.dpToPx()
                resolutionGroup.children.forEach {
                    it.layoutParams.width = buttonWidth
                    it.setPadding(0, padding, 0, padding)
                }
                // Labelling is deferred through postTask instead of being run inline.
                postTask { updateResolutionLabels() }
            } else {
                resolutionGroup.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed at once so the sizing runs only on the first layout change.
                        v.removeOnLayoutChangeListener(this)
                        val buttonWidth = v.width / 3
                        val padding = 4.dpToPx()
                        resolutionGroup.children.forEach {
                            it.layoutParams.width = buttonWidth
                            it.setPadding(0, padding, 0, padding)
                        }
                        this@SplitOptionsDialog.postTask { updateResolutionLabels() }
                    }
                })
            }

            qualityGroup.setOnCheckedChangeListener(this)
            // Quality buttons get the same one-third width but no padding or labels.
            if (qualityGroup.isLaidOut && !qualityGroup.isLayoutRequested) {
                val buttonWidth = qualityGroup.width / 3
                qualityGroup.children.forEach {
                    it.layoutParams.width = buttonWidth
                }
            } else {
                qualityGroup.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        val buttonWidth = v.width / 3
                        qualityGroup.children.forEach {
                            it.layoutParams.width = buttonWidth
                        }
                    }
                })
            }
        }
    }

    /**
     * Use this in place of show(): the name field and hidden sections are set only after
     * super.show(), so onCreate has already inflated the binding.
     */
    fun showDialog(showAd: Boolean) {
        super.show()
        fileNameInput.setText(fileTitle)

        // With no duration the resolution and quality sections are hidden and selectedOutput
        // returns its empty triple.
        if (durationMs == 0L) {
            resolutionLayout.isVisible = false
            qualityLayout.isVisible = false
        }


        if (showAd) AdManager.INSTANCE.loadInterstitial()
    }
}
