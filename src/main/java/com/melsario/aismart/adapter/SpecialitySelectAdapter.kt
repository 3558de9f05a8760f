/*
 * Renders a two-level speciality picker. Each outer row is a LevelOne category, and its children
 * go into a nested SpecialitySelectItemAdapter. Tapping a child flips its isChoose flag on the
 * shared child object, posts a ChoseLevelOneEvent on the default EventBus with the new state, and
 * redraws both the child list and the category's select-all icon. Taps on the select-all icon go
 * to this adapter's child-click listener.
 */
package com.melsario.aismart.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.event.ChoseLevelOneEvent
import com.yechaoa.yutilskt.LogUtil
import org.greenrobot.eventbus.EventBus

/**
 * des：专业下拉选择Adapter
 */
class SpecialitySelectAdapter() :
    BaseQuickAdapter<LevelOne, BaseViewHolder>(R.layout.item_college_tab2_check),
    LoadMoreModule {

    //全选
    var mIsAll: Boolean = false
    var mPostion: Int = 0

    init {
        addChildClickViewIds(R.id.iv_checkbox_all)
    }

    /**
     * Records the select-all flag and the position given by the caller.
     */
    fun resetCheckALl(isAll: Boolean, postion: Int) {
        this.mIsAll = isAll
        this.mPostion = postion
    }


    override fun convert(holder: BaseViewHolder, item: LevelOne) {

        // The header shows the category name and its child count; three children give "name(3个)".
        holder.getView<TextView>(R.id.tv_top_count)
            .setText(item.specialityName + "(" + item.children.size + "个)")

        // A new nested adapter is built on each bind. Its items are the same objects as
        // item.children, so isChoose changes survive rebinding.
        var itemAdapter = SpecialitySelectItemAdapter()
        itemAdapter.setTitleName(item.specialityName)
        holder.getView<RecyclerView>(R.id.recycler_speciality).adapter = itemAdapter
        itemAdapter.setList(item.children)


        // Counts the chosen children to set the select-all icon. For example, 2 of 3 chosen leaves
        // it unchecked and 3 of 3 checks it; an empty list stays unchecked because of the count >
        // 0 test.
        var checkedCount = 0
        itemAdapter.data.forEach { it ->
            //isChoose :选择
            if (it.isChoose) {
                checkedCount++
            }
        }

        //全选
        if (checkedCount > 0 && checkedCount == itemAdapter.data.size) {
            holder.getView<ImageView>(R.id.iv_checkbox_all)
                .setBackgroundResource(R.drawable.icon_checked)
        } else {
            holder.getView<ImageView>(R.id.iv_checkbox_all)
                .setBackgroundResource(R.drawable.icon_uncheck)
        }

        // The listener is attached to the new nested adapter on each bind and captures this
        // holder, so it updates the icon of the row it was bound with.
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = itemAdapter.data[position]
            LogUtil.e("分类单选 : position:" + position + " : " + bean?.specialityName + "," + bean?.specialityCode)
            // A chosen child is unchosen and the event carries false; otherwise the child is
            // chosen and the event carries true. In both cases the child object itself is the
            // event payload.
            if (bean != null && bean!!.isChoose) {
                bean!!.isChoose = false
                EventBus.getDefault()
                    .post(
                        ChoseLevelOneEvent(
                            false,
                            bean!!
                        )
                    )
            } else {
                bean?.isChoose = true
                EventBus.getDefault()
                    .post(
                        ChoseLevelOneEvent(
                            true,
                            bean!!
                        )
                    )
            }

            // A full refresh redraws the tapped child's checkbox.
            itemAdapter.notifyDataSetChanged()

            // Repeats the bind-time count so the select-all icon follows the tap without rebinding
            // the outer row.
            var checkedCount = 0
            itemAdapter.data.forEach { itt ->
                //isChoose :选择
                if (itt.isChoose) {
                    checkedCount++
                }
            }
            if (checkedCount > 0 && checkedCount == itemAdapter.data.size) {
                holder.getView<ImageView>(R.id.iv_checkbox_all)
                    .setBackgroundResource(R.drawable.icon_checked)
            } else {
                holder.getView<ImageView>(R.id.iv_checkbox_all)
                    .setBackgroundResource(R.drawable.icon_uncheck)
            }
        }
    }
}
