/*
 * DragSortCallback allows only up and down drags, with no swiping. On each move it shifts the item
 * in a fresh copy of dataList and in the adapter's data, then tells the adapter which row moved.
 * Subclasses choose which adapter that is. While dataList is null, every move is refused.
 */
package com.melsario.aismart.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.bean.SchemeDetailUniversityVo

/**
 * Drags rows up and down. Each move reorders dataList and the dragged list's adapter alike, so
 * dataList holds the order to save.
 */
abstract class DragSortCallback<T> : ItemTouchHelper.Callback() {

    var dataList: List<T>? = null

    /** The adapter whose rows [recyclerView] shows. */
    abstract fun adapterOf(recyclerView: RecyclerView): BaseQuickAdapter<T, *>?

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags are up and down; swipe flags are 0, so ItemTouchHelper starts no swipe.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        // The move works on a copy and then replaces dataList, so a list handed in from outside is
        // not changed in place.
        val list = dataList?.toMutableList() ?: return false
        // adapterPosition is -1 (NO_POSITION) while a row is being laid out; that case, or an
        // index beyond dataList, refuses the move.
        if (from !in list.indices || to !in list.indices) {
            return false
        }
        // For example, moving from 0 to 2 on [A, B, C]: removeAt(0) returns A and leaves [B, C],
        // then add(2, A) gives [B, C, A].
        list.add(to, list.removeAt(from))
        dataList = list
        adapterOf(recyclerView)?.let {
            // The adapter data gets the same shift, so the rows on screen and dataList stay in one
            // order.
            it.data.add(to, it.data.removeAt(from))
            it.notifyItemMoved(from, to)
        }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}

/** Drags the university rows of the sort screen. */
class ItemTouchHelperCallback(private val adapter: SchemeSortAdapter?) : DragSortCallback<SchemeDetailUniversityVo>() {
    override fun adapterOf(recyclerView: RecyclerView) = adapter
}
