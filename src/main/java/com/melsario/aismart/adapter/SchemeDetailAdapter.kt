/*
 * Binds each SchemeDetailUniversityVo to an item_scheme_detail row. The row shows a styled heading
 * of name and code, a level/nature/tag line and, for service types other than "1", score and
 * ranking lines. A badge shows the item's type and probability. Each row builds its own
 * SchemeDetailItemAdapter for the nested speciality list and passes the service type down. Tapping
 * a nested speciality opens FillSpecialityDetailActivity with that speciality as JSON and the
 * adapter's schemeId. Both isCanjunm and schemeId are read when the tap happens, so setting them
 * after binding still takes effect.
 */
package com.melsario.aismart.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsario.aismart.R
import com.melsario.aismart.bean.SchemeDetailUniversityVo
import com.melsario.aismart.module.volunteerfill.FillSpecialityDetailActivity
import com.melsario.aismart.utils.GsonUtil
import com.melsario.aismart.utils.StringUtil

import es.dmoral.toasty.Toasty

/**
 * Mixing in LoadMoreModule gives the BaseQuickAdapter its load-more support; all row binding
 * happens in convert.
 */
class SchemeDetailAdapter :
    BaseQuickAdapter<SchemeDetailUniversityVo, BaseViewHolder>(R.layout.item_scheme_detail),
    LoadMoreModule {
    /**
     * Checked inside the nested item click listener: while false, tapping a speciality opens
     * nothing.
     */
    var isCanjunm = true
    /**
     * Sent as the schemeId extra; stays empty until the owner assigns it.
     */
    var schemeId = ""
    override fun convert(holder: BaseViewHolder, item: SchemeDetailUniversityVo) {
        // Rows are numbered from 1, so the row at position 0 shows "1".
        val index = holder.adapterPosition + 1
        holder.setText(R.id.tv_index, index.toString())
        item.apply {
            // The three spans below all cover only the first universityName.toString().length
            // characters. Only the name becomes bold, 1.16x larger and black, while the code
            // suffix keeps the TextView's default style.
            val spannableStringBuilder = SpannableStringBuilder(
                universityName.toString() + "  代码: " + universityCode
            )
            spannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                universityName.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.setSpan(
                RelativeSizeSpan(1.16f),
                0,
                universityName.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.BLACK), 0, universityName.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tv_universityName, spannableStringBuilder)
            // A null serviceType goes to the outer else, which writes only the tag line and
            // ll_type visibility.
            if (serviceType != null) {
                when (serviceType) {
                    "1" -> {
                        // Service type "1" hides the score block and the badge container.
                        holder.getView<LinearLayout>(R.id.ll_minscore).visibility = View.GONE
                        // Example: schoolLevel "A", schoolNature null and universityTag "x，y" give
                        // "A --/x y"; full-width commas in the tag become spaces.
                        val valueRanking = schoolLevel ?: "--"
                        holder.setText(
                            R.id.tv_universityCode,
                            valueRanking + " " + (schoolNature ?: "--") + "/" + (universityTag?.replace(
                                "，",
                                " "
                            ) ?: "--")
                        )
                        holder.getView<LinearLayout>(R.id.ll_type).visibility = View.GONE
                    }
                    else -> {
                        holder.getView<LinearLayout>(R.id.ll_minscore).visibility = View.VISIBLE
                        // Both lines share the year prefix from formatStrYears(year1), using a new
                        // StringUtil per call; a null score or ranking shows "--".
                        holder.setText(
                            R.id.tv_university_minScore,
                            StringUtil().formatStrYears(item.year1) + "年最低提档分：" + (item.minScore
                                ?: "--")
                        )
                        holder.setText(
                            R.id.tv_university_minranking,
                            StringUtil().formatStrYears(item.year1) + "年最低位次：" + (item.minRanking
                                ?: "--") + " "
                        )
                        // Both outcomes are set explicitly because row views are recycled between
                        // items.
                        if (item.aiFlag){
                            holder.getView<ImageView>(R.id.tv_ai).visibility = View.VISIBLE
                        }else{
                            holder.getView<ImageView>(R.id.tv_ai).visibility = View.GONE
                        }
                        val valueRanking = schoolLevel ?: "--"
                        holder.setText(
                            R.id.tv_universityCode,
                            valueRanking + " " + (schoolNature ?: "--") + "/" + (universityTag?.replace(
                                "，",
                                " "
                            ) ?: "--")
                        )
                        holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
                    }
                }
            } else {
                val valueRanking = schoolLevel ?: "--"
                holder.setText(
                    R.id.tv_universityCode,
                    valueRanking + " " + (schoolNature ?: "--") + "/" + (universityTag?.replace(
                        "，",
                        " "
                    ) ?: "--")
                )
                holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
            }
            // Badge text is written only when type is non-null; a probability of 35 shows as
            // "35%".
            item.type?.let {
                holder.getView<TextView>(R.id.tv_type_value).text = "${item.probability}%"
                holder.getView<TextView>(R.id.tv_type_name).text = it
                // The three known type strings each pick a coloured background. Any other value
                // gets the light background and grey color_646464 text.
                when (it) {
                    "稳" -> {
                        holder.getView<LinearLayout>(R.id.ll_type)
                            .setBackgroundResource(R.drawable.shape_blue_cour5)
                    }
                    "保" -> {
                        holder.getView<LinearLayout>(R.id.ll_type)
                            .setBackgroundResource(R.drawable.shape_green_cour5)
                    }
                    "冲" -> {
                        holder.getView<LinearLayout>(R.id.ll_type)
                            .setBackgroundResource(R.drawable.shape_red_cour6)
                    }
                    else -> {
                        holder.getView<LinearLayout>(R.id.ll_type)
                            .setBackgroundResource(R.drawable.shape_hard_cour5_light)
                        holder.getView<TextView>(R.id.tv_type_name)
                            .setTextColor(context.resources.getColor(R.color.color_646464))
                        holder.getView<TextView>(R.id.tv_type_value)
                            .setTextColor(context.resources.getColor(R.color.color_646464))
                    }
                }
            }
            // This check runs after the serviceType branches, so it decides ll_type's final
            // visibility. The badge is shown only with a type and a positive probability;
            // otherwise it is INVISIBLE, which keeps its space, unlike GONE.
            if (item.type != null && item.probability > 0) {
                holder.getView<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
            } else {
                holder.getView<LinearLayout>(R.id.ll_type).visibility = View.INVISIBLE

            }
            // A new nested adapter is made on every bind, so its listeners capture this row's item
            // and specialityList.
            val schemeDetailItemAdapter = SchemeDetailItemAdapter()
            // A null serviceType is passed to the nested adapter as "0".
            schemeDetailItemAdapter.serviceType = serviceType ?:"0"
            holder.getView<RecyclerView>(R.id.recycler_zhiyuanbiao_detail_detail).adapter =
                schemeDetailItemAdapter
            schemeDetailItemAdapter.setList(specialityList)
            // Child clicks react only on ll_fenShu_bg, and only for specialities whose aiFlag is
            // true; a null entry counts as false.
            schemeDetailItemAdapter.setOnItemChildClickListener { adapter, view, position ->
                val spBean = specialityList[position]
                if (spBean?.aiFlag ?:false){
                    when (view.id) {
                        R.id.ll_fenShu_bg -> {
                            Toasty.normal(context,"AI分数为通过大数据分析得出，仅供参考！").show()

                        }
                    }
                }
            }
            // position indexes specialityList directly, the same list given to setList above.
            schemeDetailItemAdapter.setOnItemClickListener { adapter, view, position ->
                if (isCanjunm) {
                    val intent = Intent(context, FillSpecialityDetailActivity::class.java)
                    // "from" is always "1" for launches from this adapter.
                    intent.putExtra("from", "1")
                    // The whole speciality is sent as JSON, and several of its fields are also
                    // sent as separate extras; universityLogo comes from the parent row.
                    intent.putExtra("specialityDetail", GsonUtil.toMyJson(specialityList[position]))
                    intent.putExtra("batchNum", specialityList[position].batchNum)
                    intent.putExtra("subjectType", specialityList[position].subjectType)
                    intent.putExtra("specialityName", specialityList[position].specialityName)
                    intent.putExtra("universityCode", specialityList[position].universityCode)
                    intent.putExtra("universityName", specialityList[position].universityName)
                    intent.putExtra("universityLogo", item.universityLogo)
                    // The qualified reference picks the adapter's schemeId. Inside item.apply, an
                    // unqualified name would resolve against the item first.
                    intent.putExtra("schemeId", this@SchemeDetailAdapter.schemeId)
                    context.startActivity(intent)
                }
            }
        }
    }
}
