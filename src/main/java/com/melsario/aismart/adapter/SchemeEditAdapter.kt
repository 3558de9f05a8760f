/*
 * Renders each university in an edit list as a row with its own nested, checkable list of
 * specialities, drawn by a new SchemeEditItemAdapter on every bind. A tap on a speciality's
 * checkbox or row flips that Speciality's check flag and posts an EditScheme event: 1 when it
 * becomes unchecked, 2 when it becomes checked. The university's own check flag is then set from
 * whether every speciality is checked, and the whole outer list is redrawn. All check state lives
 * on the bean objects, because redrawing rebuilds the inner adapters from item.specialityList.
 */
package com.melsario.aismart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SchemeDetailUniversityVo
import com.melsario.aismart.bean.Speciality
import com.melsario.aismart.event.EditScheme
import org.greenrobot.eventbus.EventBus

class SchemeEditAdapter :
    BaseQuickAdapter<SchemeDetailUniversityVo, BaseViewHolder>(R.layout.item_scheme_edit1) {
    var ll_delete_ok: LinearLayout? = null

    init {
        // Taps on the university checkbox go to this adapter's item-child-click listener, which
        // this class does not set.
        addChildClickViewIds(R.id.iv_checkbox_edit)
    }

    override fun convert(holder: BaseViewHolder, item: SchemeDetailUniversityVo) {
        holder.setText(R.id.tv_universityName, item.universityName)
        holder.setText(
            R.id.tv_universityCode,
            "${item.schoolLevel ?: "--"} ${item.schoolNature ?: "--"} /${item.universityTag?.replace("，"," ") ?: "--"}"
        )
        // The index is 1-based, so position 0 shows "1"; numbers only update when rows are
        // rebound.
        holder.setText(R.id.tv_index, (holder.adapterPosition + 1).toString())
        if (item.type != null) {
            holder.getView<TextView>(R.id.tv_type_value).text = "${item.probability}%"
            holder.getView<TextView>(R.id.tv_type_name).text = item.type
            // Only these four values set a background; any other non-null type leaves the
            // background unchanged.
            when (item.type) {
                "保" -> {
                    holder.getView<LinearLayout>(R.id.ll_type).setBackgroundResource(R.drawable.shape_green_cour5)
                }

                "稳" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_blue_cour5)
                }

                "冲" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_red_cour6)
                }

                "难" -> {
                    holder.getView<LinearLayout>(R.id.ll_type)
                        .setBackgroundResource(R.drawable.shape_red_cour5)
                }
            }
        }
        // The badge is shown only with a type and a probability above zero, so a typed item with
        // probability 0 is hidden.
        if (item.type != null&&item.probability>0) {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.ll_type).visibility = View.GONE
        }
        if (item.check) {
            holder.getView<ImageView>(R.id.iv_checkbox_edit)
                .setImageResource(R.drawable.icon_checked)
        } else {
            holder.getView<ImageView>(R.id.iv_checkbox_edit)
                .setImageResource(R.drawable.icon_uncheck)
        }

        // A fresh inner adapter is built on each bind, so its listeners capture this row's item.
        var mItemAdapter = SchemeEditItemAdapter()
        mItemAdapter.isShowCheckBox = true
        // This handles the iv_checkbox child view that SchemeEditItemAdapter registers for clicks.
        mItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (mItemAdapter.data[position].check) {
                mItemAdapter.data[position].check = false
                // Event code 1 means unchecked and 2 means checked, each sent with the
                // speciality's schemeSpecialityId.
                EventBus.getDefault()
                    .post(EditScheme(1, mItemAdapter.data[position].schemeSpecialityId))
            } else {
                mItemAdapter.data[position].check = true

                EventBus.getDefault()
                    .post(EditScheme(2, mItemAdapter.data[position].schemeSpecialityId))
            }

            mItemAdapter.notifyDataSetChanged()
            // the university is checked only when all of its specialities are checked
            var posi = 0
            for (i in mItemAdapter.data) {
                if (i.check) {
                    posi++
                }
            }
            // Example: 3 specialities with 2 checked gives posi 2, which is not 3, so the
            // university stays unchecked.
            if (item.specialityList.size == posi) {
                item.check = true
            } else {
                item.check = false
            }
            // This rebinds every outer row, which replaces the inner adapters and redraws the
            // university checkbox from item.check.
            notifyDataSetChanged()

        }
        // Same toggle, event and all-checked logic as the child-click listener, but for a tap
        // anywhere on the speciality row.
        mItemAdapter.setOnItemClickListener { adapter, view, position ->
            if (mItemAdapter.data[position].check) {
                mItemAdapter.data[position].check = false
                EventBus.getDefault()
                    .post(EditScheme(1, mItemAdapter.data[position].schemeSpecialityId))
            } else {
                mItemAdapter.data[position].check = true

                EventBus.getDefault()
                    .post(EditScheme(2, mItemAdapter.data[position].schemeSpecialityId))
            }

            mItemAdapter.notifyDataSetChanged()
            var posi = 0
            for (i in mItemAdapter.data) {
                if (i.check) {
                    posi++
                }
            }
            if (item.specialityList.size == posi) {
                item.check = true
            } else {
                item.check = false
            }
            notifyDataSetChanged()
        }
        holder.getView<RecyclerView>(R.id.recycler_zhiyuanbiao_edit_item).adapter = mItemAdapter
        // The inner list is the bean's own list, so check flags flipped in the listeners stay on
        // these Speciality objects.
        mItemAdapter.setList(item.specialityList)
    }
}
