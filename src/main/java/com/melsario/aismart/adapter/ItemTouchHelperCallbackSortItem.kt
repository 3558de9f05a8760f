/*
 * The RecyclerView's own adapter is the one reordered. If that adapter is not a BaseQuickAdapter,
 * the cast gives null and only dataList is reordered.
 */
package com.melsario.aismart.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.bean.Speciality

/**
 * Drags the specialities of one university in the sort popup, in the list's own adapter.
 */
class ItemTouchHelperCallbackSortItem : DragSortCallback<Speciality>() {
    @Suppress("UNCHECKED_CAST")
    override fun adapterOf(recyclerView: RecyclerView) = recyclerView.adapter as? BaseQuickAdapter<Speciality, *>
}
