/*
 * Reserves a gap below each item but the last in getItemOffsets and paints into exactly that gap
 * in onDraw; both apply the same last-item test, so changing one needs the other.
 */
package com.library.billing

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.StringUtils
import app.util.dpToPx

/** A one-dp line under every item but the last. */
class DividerDecoration : RecyclerView.ItemDecoration() {
    /**
     * Converted to pixels once at construction, and used for both the gap and the drawn height.
     */
    private val height = 1.dpToPx()
    private val paint = Paint().apply { color = StringUtils.getColor(R.color.billing_divider) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, positions 0 to 3 get the gap and position 4 none; a view with NO_POSITION,
        // such as one being removed, gets none.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) outRect.bottom = height
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            // The child's bottom is the top edge of the gap reserved for it.
            val top = child.bottom.toFloat()
            canvas.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, paint)
        }
    }
}
