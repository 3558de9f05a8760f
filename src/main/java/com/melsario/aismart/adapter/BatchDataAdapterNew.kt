/*
 * Shows one row per ProvinceDataItem: its year plus a nested RecyclerView that lists valueList
 * through a new BatchRecycleItemAdapter. Only the row at position 0 shows batch numbers; the
 * others show scores. holders and scrollListeners are parallel lists, index i of one matching
 * index i of the other. Scrolling any nested list replays the same dx and dy on every other row in
 * them.
 */
package com.melsario.aismart.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ProvinceDataItem

class BatchDataAdapterNew    : BaseQuickAdapter<ProvinceDataItem, BaseViewHolder>(R.layout.item_batch_data_new, null) {
    /**
     * Entries leave these lists only when the same holder is bound again, so they grow up to the
     * number of holders ever created.
     */
    val holders: MutableList<BaseViewHolder> = ArrayList()
    val scrollListeners: MutableList<OnScrollListener> = ArrayList()

    override fun convert(holder: BaseViewHolder, item: ProvinceDataItem) {

        holder.setText(R.id.tv_batch_year, item.year.toString())
        var adapter = BatchRecycleItemAdapter()
        // Position 0 is the header row, so its cells show batch numbers; every later row shows
        // scores.
        if (holder.adapterPosition==0){
            adapter.isSHowBatch=true
        }else{
            adapter.isSHowBatch=false
        }
        holder.getView<RecyclerView>(R.id.recyclerBatchItem).adapter = adapter
        adapter.setList(item.valueList)
        // keep all rows scrolled horizontally in sync with the one being scrolled
        val scrollListener: OnScrollListener = object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                holders.forEachIndexed { i, holder1 ->
                    if (holder1 != holder) {
                        // The other row's listener is taken off before scrollBy and put back
                        // after, so its onScrolled does not fire and send the offset back across
                        // all rows.
                        holder1.getView<RecyclerView>(R.id.recyclerBatchItem).removeOnScrollListener(scrollListeners[i])
                        holder1.getView<RecyclerView>(R.id.recyclerBatchItem).scrollBy(dx, dy)
                        holder1.getView<RecyclerView>(R.id.recyclerBatchItem).addOnScrollListener(scrollListeners[i])
                    }
                }
            }
        }
        // Each bind replaces the holder's previous listener, so every holder appears in the lists only once.
        val old = holders.indexOf(holder)
        if (old >= 0) {
            holder.getView<RecyclerView>(R.id.recyclerBatchItem).removeOnScrollListener(scrollListeners.removeAt(old))
            holders.removeAt(old)
        }
        scrollListeners.add(scrollListener)
        holders.add(holder)
        holder.getView<RecyclerView>(R.id.recyclerBatchItem).addOnScrollListener(scrollListener)
    }
}
