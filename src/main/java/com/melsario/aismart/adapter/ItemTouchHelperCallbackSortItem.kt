package com.melsario.aismart.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.bean.Speciality

/**
 * Drags the specialities of one university in the sort popup. The list's own adapter is
 * reordered with dataList, which holds the order to save.
 */
class ItemTouchHelperCallbackSortItem : ItemTouchHelper.Callback() {

    var dataList: List<Speciality>? = null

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
        @Suppress("UNCHECKED_CAST")
        (recyclerView.adapter as? BaseQuickAdapter<Speciality, *>)?.data?.let { it.add(to, it.removeAt(from)) }
        recyclerView.adapter?.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
