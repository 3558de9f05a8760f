package com.melsario.aismart.college

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil

/** Clicks the row at [pos] of a RecyclerView as a finger would (its item view). */
fun RecyclerView.clickRow(pos: Int) {
    waitUntil { findViewHolderForAdapterPosition(pos) != null }
    findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
}

/** Clicks the child view [id] of the row at [pos]. */
fun RecyclerView.clickIn(pos: Int, id: Int) {
    waitUntil { findViewHolderForAdapterPosition(pos) != null }
    findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id).performClick()
}

/** The visible texts of the rows the RecyclerView has laid out. */
fun RecyclerView.rows(): List<List<String>> =
    (0 until childCount).map { texts(getChildAt(it)) }

/** Clicks the laid-out row whose first text is [text]. */
fun RecyclerView.clickRow(text: String) {
    waitUntil { rows().any { it.firstOrNull() == text } }
    getChildAt(rows().indexOfFirst { it.firstOrNull() == text }).performClick()
}
