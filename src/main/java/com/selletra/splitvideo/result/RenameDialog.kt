/*
 * Shows the shared file-name dialog as a rename prompt, with its resolution and quality fields
 * hidden. showWithFileTitle fills the name field after show, because the views exist only once
 * onCreate has run.
 */
package com.selletra.splitvideo.result

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.selletra.splitvideo.binding.FileNameDialogBinding
import com.selletra.splitvideo.mydocuments.MediaEntity
import com.selletra.video.split.R

/**
 * Asks for a new name for a result file, on the file-name dialog with only its name field shown.
 * Confirm hands the cleaned name to onRename when it is not blank and differs from the title.
 */
class RenameDialog(
    host: FragmentActivity,
    private val media: MediaEntity,
    private val onRename: (String) -> Unit
) : AppCompatDialog(host) {

    /**
     * toFileName trims first and then replaces each reserved or control character, so a/b:c
     * becomes a_b_c.
     */
    companion object {
        /** The name as a file name: characters no file name may hold become '_'. */
        fun toFileName(name: String): String = name.trim().replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_")
    }

    private lateinit var viewBinding: FileNameDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing this flag lets the soft keyboard come up for the name field.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        viewBinding = FileNameDialogBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.dialogTitle.setText(R.string.result_rename)
        viewBinding.resolution.isVisible = false
        viewBinding.quality.isVisible = false
        viewBinding.cancel.setOnClickListener { dismiss() }
        viewBinding.confirm.setOnClickListener {
            val name = toFileName(viewBinding.fileAlias.text?.toString().orEmpty())
            dismiss()
            // The name is compared after cleaning, so a title typed back with only extra spaces
            // renames nothing.
            if (name.isNotEmpty() && name != media.title) onRename(name)
        }
    }

    fun showWithFileTitle() {
        show()
        viewBinding.fileAlias.setText(media.title)
        viewBinding.fileAlias.selectAll()
    }
}
