package com.melsario.aismart.module.volunteerfill

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.event.FillSearchEvent
import com.melsario.aismart.event.HotCityCanleEvent
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import org.greenrobot.eventbus.EventBus

class VolunteerFillActivity : BaseActivity() {

    private lateinit var mHotCityAdapter: CityAdapter
    private lateinit var mTwoLevelCityAdapter: CityAdapter
    private var rvRightAdapter: CityRightItemAdapter? = null
    /**
     * Running number of selected cities shown in tvSelectCount. Every place that toggles a check
     * flag adjusts it by one, and the clear button resets it to zero.
     */
    private var cityCount = 0
    private var tvSelectCount: TextView? = null
    private var isCityConfirm = false

    var leftList = listOf<ProvinceDetail>()
    var mHotCityList: List<ProvinceDetail> = ArrayList()
    var mTwoCityList: List<ProvinceDetail> = ArrayList()
    /**
     * Every item selected in any list. On confirm, only entries whose check is still 1 become city
     * names.
     */
    private var allList: MutableList<ProvinceDetail> = ArrayList()
    private var map: MutableMap<String, Any> = LinkedHashMap()
    private var cityList = mutableListOf<String>()
    private var cityPopWindow: CommonPopupWindow? = null

    /**
     * Builds the city picker popup and shows it under tv_province. The hot list, the two-level
     * list and the right-hand province list each hold ProvinceDetail items, and their check flags
     * are synced by matching id.
     */
    private fun initCollegeCityPopupWindow() {
        cityPopWindow = CommonPopupWindow.Builder(this)
            .setView(R.layout.pop_alert_city)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .create()

        var popLayout: View = cityPopWindow!!.contentView
        var newCityTab1: RecyclerView? = popLayout.findViewById(R.id.newCity_rv1)
        // The adapter takes mHotCityList itself, so changing check flags on its items and calling
        // notifyDataSetChanged is enough to redraw the list.
        mHotCityAdapter = CityAdapter(mHotCityList, 1)
        newCityTab1?.adapter = mHotCityAdapter
        newCityTab1?.layoutManager = GridLayoutManager(this, 4)

        val newCityTab2 = popLayout.findViewById<RecyclerView>(R.id.newCity_rv2)
        rvRightAdapter = CityRightItemAdapter(ArrayList())
        newCityTab2.adapter = rvRightAdapter
        rvRightAdapter?.setOnItemClickListener { adapter, _, position ->
            val detail = adapter.getItem(position) as ProvinceDetail
            // The "全部" entry selects or clears every city of the current province
            if (detail.regionName == "全部") {
                // A checked "全部" means the whole province is selected, so this click clears it.
                // The loop also visits the "全部" entry and counts it down once, which the increment
                // after the loop cancels out.
                if (detail.check == 1) {
                    // Each right-hand city is unchecked and removed, and the same ids are also
                    // unchecked in the hot and two-level lists so all three views agree.
                    rvRightAdapter?.data?.forEach { detail1 ->
                        detail1.check = 0
                        allList.remove(detail1)
                        mHotCityList.forEach { hot ->
                            if (detail1.id == hot.id) hot.check = 0
                        }
                        mTwoCityList.forEach { two ->
                            if (detail1.id == two.id) two.check = 0
                        }
                        cityCount--
                    }
                    // The "全部" entry itself is not a city
                    cityCount++
                    mHotCityAdapter.notifyDataSetChanged()
                    mTwoLevelCityAdapter.notifyDataSetChanged()
                } else {
                    // Selecting every city of the province. The "全部" entry is added to allList
                    // too, and the confirm step filters it out by name.
                    rvRightAdapter?.data?.forEach { detail1 ->
                        detail1.check = 1
                        allList.add(detail1)
                        mHotCityList.forEach { hot ->
                            if (detail1.id == hot.id) hot.check = 1
                        }
                        mTwoCityList.forEach { two ->
                            if (detail1.id == two.id) two.check = 1
                        }
                        cityCount++
                    }
                    // The "全部" entry itself is not a city
                    cityCount--
                    mHotCityAdapter.notifyDataSetChanged()
                    mTwoLevelCityAdapter.notifyDataSetChanged()
                }
                tvSelectCount?.text = cityCount.toString()
                rvRightAdapter?.notifyDataSetChanged()
                // Skips the single-item handling below, which covers only ordinary cities.
                return@setOnItemClickListener
            }
            if (detail.check == 1) {
                detail.check = 0
                cityCount--
                allList.remove(detail)
                mHotCityList.forEach { hot ->
                    if (hot.id == detail.id) hot.check = 0
                }
                mTwoCityList.forEach { two ->
                    if (two.id == detail.id) two.check = 0
                }
                // With a single city besides "全部", both change together
                if (rvRightAdapter?.data?.size == 2) {
                    rvRightAdapter?.data!!.forEach { it.check = 0 }
                }
            } else {
                detail.check = 1
                cityCount++
                allList.add(detail)
                mHotCityList.forEach { hot ->
                    if (hot.id == detail.id) hot.check = 1
                }
                mTwoCityList.forEach { two ->
                    if (two.id == detail.id) two.check = 1
                }
                // With a single city besides "全部", both change together
                if (rvRightAdapter?.data?.size == 2) {
                    rvRightAdapter?.data!!.forEach { it.check = 1 }
                }
            }
            mHotCityAdapter.notifyDataSetChanged()
            mTwoLevelCityAdapter.notifyDataSetChanged()
            tvSelectCount?.text = cityCount.toString()
            rvRightAdapter?.notifyDataSetChanged()
        }

        popLayout.findViewById<LinearLayout>(R.id.ll_expand_first).setOnClickListener {
            // The toggle reads its state from the label text. Collapsed means "展开全部", and the grid
            // is then held to 50dp.
            if (popLayout.findViewById<TextView>(R.id.tv_click_text).text == "点击收起") {
                popLayout.findViewById<ImageView>(R.id.iv_click)
                    .setImageResource(R.drawable.icon_shouqi)
                popLayout.findViewById<TextView>(R.id.tv_click_text).text = "展开全部"

                val params = newCityTab1?.layoutParams
                params?.height = DipPxUtil.dip2px(this, 50F)
            } else {
                popLayout.findViewById<ImageView>(R.id.iv_click)
                    .setImageResource(R.drawable.icon_zhankai)
                popLayout.findViewById<TextView>(R.id.tv_click_text).text = "点击收起"
                val params = newCityTab1?.layoutParams
                params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        popLayout.findViewById<LinearLayout>(R.id.ll_expand_second).setOnClickListener {
            if (popLayout.findViewById<TextView>(R.id.tv_click_text_two).text == "点击收起") {
                popLayout.findViewById<ImageView>(R.id.iv_click_two)
                    .setImageResource(R.drawable.icon_shouqi)
                popLayout.findViewById<TextView>(R.id.tv_click_text_two).text = "展开全部"
                val params =
                    popLayout.findViewById<LinearLayout>(R.id.ll_twoLevel_layout)
                        ?.layoutParams
                params?.height = DipPxUtil.dip2px(this, 50F)
            } else {
                popLayout.findViewById<ImageView>(R.id.iv_click_two)
                    .setImageResource(R.drawable.icon_zhankai)
                popLayout.findViewById<TextView>(R.id.tv_click_text_two).text = "点击收起"
                val params =
                    popLayout.findViewById<LinearLayout>(R.id.ll_twoLevel_layout)
                        ?.layoutParams
                // When expanded, the two-level block is held at a fixed 180dp rather than
                // WRAP_CONTENT.
                params?.height = DipPxUtil.dip2px(this, 180F)
            }
        }

        val newCityTabTwoLevel = popLayout.findViewById<RecyclerView>(R.id.newCity_rv3)
        mTwoLevelCityAdapter = CityAdapter(mTwoCityList, 1)
        newCityTabTwoLevel.adapter = mTwoLevelCityAdapter
        newCityTabTwoLevel.layoutManager = GridLayoutManager(this, 4)
        // Toggles one city in the two-level grid, by position in mTwoCityList.
        mTwoLevelCityAdapter.setOnItemClickListener { _, _, position ->
            if (mTwoCityList[position].check == 1) {
                mTwoCityList[position].check = 0
                mTwoLevelCityAdapter.notifyDataSetChanged()
                cityCount--
                tvSelectCount?.text = cityCount.toString()
                allList.remove(mTwoCityList[position])
                // Unchecking only posts HotCityCanleEvent with the id and name and leaves
                // rvRightAdapter alone. Checking, in the other branch, updates the right-hand list
                // directly.
                EventBus.getDefault()
                    .post(HotCityCanleEvent(mTwoCityList[position].id, mTwoCityList[position].regionName))
            } else {
                mTwoCityList[position].check = 1
                mTwoLevelCityAdapter.notifyDataSetChanged()
                cityCount++
                tvSelectCount?.text = cityCount.toString()
                allList.add(mTwoCityList[position])
                // Marks the same city in the current province list. If that province has just one
                // city besides "全部", "全部" is checked with it.
                rvRightAdapter?.data!!.forEach {
                    if (it.id == mTwoCityList[position].id) {
                        it.check = 1
                        // With a single city besides "全部", both change together
                        if (rvRightAdapter?.data?.size == 2) {
                            rvRightAdapter?.data!!.forEach { rightData ->
                                rightData.check = 1
                            }
                        }
                    }
                }
                rvRightAdapter?.notifyDataSetChanged()
            }
        }

        tvSelectCount = popLayout.findViewById(R.id.tv_selectCount)
        popLayout.findViewById<AppCompatButton>(R.id.btn_clear_all).setOnClickListener {
                // Clearing resets the children of every province in leftList, not only the shown
                // one, and also resets the hot and two-level lists, the count and allList.
                leftList.forEach { pr ->
                    pr.children?.forEach {
                        it.check = 0
                    }
                }
                cityCount = 0
                tvSelectCount?.text = "0"
                allList.clear()
                rvRightAdapter?.notifyDataSetChanged()
                mHotCityList.forEach { hot ->
                    hot.check = 0
                }
                mTwoCityList.forEach { two ->
                    two.check = 0
                }
                mTwoLevelCityAdapter.notifyDataSetChanged()
                mHotCityAdapter.notifyDataSetChanged()
            }
        popLayout.findViewById<AppCompatButton>(R.id.btn_close).setOnClickListener {
            cityPopWindow?.dissmiss()
        }
        popLayout.findViewById<AppCompatButton>(R.id.btn_confirm).setOnClickListener {
            // Marks that a choice was confirmed. Closing with btn_close leaves it unchanged and
            // skips the search.
            isCityConfirm = true
            cityList.clear()
            // Example: checked entries "广州", "深圳市" and "全部" give cityList = ["广州市", "深圳市"]. A name
            // without "市" gets the suffix, and any name containing "全部" is dropped.
            for (detail in allList) {
                if (detail.check == 1) {
                    // Names without the "市" suffix get it appended; "全部" entries are skipped
                    if (!detail.regionName.contains("市")) {
                        if (!detail.regionName.contains("全部")) {
                            cityList.add(detail.regionName + "市")
                        }
                    } else if (!detail.regionName.contains("全部")) {
                        cityList.add(detail.regionName.toString())
                    }
                }
            }
            map["cityList"] = cityList
            // A new city filter starts the results again from the first page. pageNo lives in the
            // companion object, so every instance shares it.
            pageNo = 1
            // With no cities the label returns to "院校城市". With several, it shows the first city
            // plus "...", for example "广州市...".
            if (cityList.size == 0) {
                findViewById<TextView>(R.id.tv_province).text = "院校城市"
            } else {
                findViewById<TextView>(R.id.tv_province).text =
                    if (cityList.size > 1) cityList[0] + "..." else cityList[0]
            }
            // Posts the combined filter. The tab index is passed one-based, together with the
            // other filter lists held by this activity.
            EventBus.getDefault().post(
                FillSearchEvent(
                    tabIndex + 1, cityList,
                    eduTypeList, schoolFeatureList, schoolTypeList, specialityNameList
                )
            )
            cityPopWindow?.dissmiss()
        }

        cityPopWindow?.showAsDropDown(findViewById(R.id.tv_province))
    }

    private var tabIndex = 0

    private var eduTypeList: MutableList<String> = mutableListOf()
    private var schoolFeatureList: MutableList<String> = mutableListOf()
    private var schoolTypeList: MutableList<String> = mutableListOf()
    private var specialityNameList: MutableList<String> = mutableListOf()

    companion object {
        // Shared across all instances of the activity, and reset to 1 on each confirmed city
        // choice.
        private var pageNo: Int = 1

    }
}
