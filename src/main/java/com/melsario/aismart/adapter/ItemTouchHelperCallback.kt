package com.melsario.aismart.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.bean.SchemeDetailUniversityVo

/**
 * Drags the university rows of the sort screen up and down. Each move reorders the adapter and
 * dataList alike, so dataList holds the order to save.
 */
class ItemTouchHelperCallback(private val adapter: SchemeSortAdapter?) : ItemTouchHelper.Callback() {

    var dataList: List<SchemeDetailUniversityVo>? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        val list = dataList?.toMutableList() ?: return false
        if (from !in list.indices || to !in list.indices) {
            return false
        }
        list.add(to, list.removeAt(from))
        dataList = list
        adapter?.data?.let { it.add(to, it.removeAt(from)) }
        adapter?.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
