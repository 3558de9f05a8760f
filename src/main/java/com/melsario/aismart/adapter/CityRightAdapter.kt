/*
 * Shows city rows with a checkbox icon driven by each item's check flag, and keeps those flags in
 * the nested children of rvRightDataList. resetCheck clears every child's flag, and linkageCheck
 * marks the one child whose id matches; each then redraws the whole list so convert repaints the
 * icons. A tap marks the tapped row, collects it in tempList and posts a ProvinceEvent on the
 * default EventBus, so subscribers to that event hear of the selection.
 */
package com.melsario.aismart.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.event.ProvinceEvent
import com.yechaoa.yutilskt.LogUtil
import org.greenrobot.eventbus.EventBus

class CityRightAdapter : BaseQuickAdapter<ProvinceDetail, BaseViewHolder>(R.layout.item_city_right) {
    /**
     * This is the source that resetCheck and linkageCheck walk. Only the children of each entry
     * are changed, never the entries themselves, and this list is kept apart from the adapter's
     * displayed data.
     */
    var rvRightDataList: List<ProvinceDetail> = listOf()
    var mProvinceDetail :ProvinceDetail?=null

    var tempList: MutableList<ProvinceDetail>? = mutableListOf()
    override fun convert(holder: BaseViewHolder, item: ProvinceDetail) {
        LogUtil.e("城市:regionName ${item.regionName}, level ${item.level}:children.size:${item.children?.size}")
        holder.setText(R.id.tv_city_name, item.regionName)

        // check works as a flag: 1 shows the checked icon, and any other value shows the unchecked
        // one.
        if(item.check == 1){
            holder.setImageResource(com.melsario.aismart.R.id.iv_checkbox,R.drawable.icon_checked)
        }else{
            holder.setImageResource(com.melsario.aismart.R.id.iv_checkbox,R.drawable.icon_uncheck)
        }

        // This listener is installed again on every bind; the tapped row's item is the one
        // appended to tempList.
        setOnItemClickListener { adapter, view, position ->
            LogUtil.e("setOnItemClickListener 城市:regionName ${item.regionName}, level ${item.level}:children.size:${item.children?.size}")
            // This sets the flag on the adapter's own item at that position and redraws. Rows
            // checked earlier are not cleared here, so several rows can show as checked.
            getItem(position).check = 1
            notifyDataSetChanged()
            tempList?.add(getItem(position))

            // The event carries the id and name of mProvinceDetail, not those of the tapped item.
            EventBus.getDefault().post(ProvinceEvent(mProvinceDetail?.id,mProvinceDetail?.regionName?:null))
        }

        setOnItemChildClickListener { adapter, view, position ->
            LogUtil.e("setOnItemChildClickListener 城市:regionName ${item.regionName}, level ${item.level}:children.size:${item.children?.size}")
        }

    }

    fun resetCheck( ) {
        for (top in rvRightDataList) {
            if(top.children!=null){
                // Entries whose children are null are skipped.
                for (next in top.children) {
                    next.check = 0
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Example: with child ids 3, 7 and 9 and cityId 7, only 7 ends with check 1 and one event is
     * posted. If no id matches, every child is cleared and nothing is posted. A matching id found
     * under two entries is checked and posted twice.
     */
    fun linkageCheck(cityId:Int) {
        val arr = ArrayList<ProvinceDetail?>()

        for (top in rvRightDataList) {
            if(top.children!=null){
                for (next in top.children) {
                    if (next.id == cityId) {
                        next.check = 1
                        arr.add(next)
                        EventBus.getDefault().post(ProvinceEvent(next.id,next.regionName))
                    } else {
                        next.check = 0
                    }
                }
            }
        }
        notifyDataSetChanged()
    }
}
