package com.melsario.aismart.module.aivolunteerfill

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow

class AiInputActivity : BaseActivity() {

    /**
     * Set only by the confirm button; the dismiss listener reads it to decide whether to throw
     * away the selection.
     */
    private var isCityConfirm = false //判断是否点击了确定


    /**
     * 选择城市显示pupWindow
     */
    private var cityPopWindow: CommonPopupWindow? = null //城市pupWindow
    private var cityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null

    private var rvLeftRecycleview: RecyclerView? = null //左边RecyclerView
    private var rvRightRecycleviewCity: RecyclerView? = null //右边RecyclerView
    private var rvRightAdapter: CityRightItemAdapter? = null //右边城市列表


    private var leftList: List<ProvinceDetail> = emptyList() //省份城市列表
    /**
     * Rebuilt from allList on every confirm, so it only holds names from the last confirmed
     * selection.
     */
    private var cityList: MutableList<String> = mutableListOf() //选择的城市名称列表

    private var tvSelectCount: TextView? = null //选择城市的数量
    private var cityCount = 0 //选择的城市数量

    internal var mHotCityList: MutableList<ProvinceDetail> = ArrayList()
    private lateinit var mHotCityAdapter: CityAdapter

    internal var mTwoCityList: MutableList<ProvinceDetail> = ArrayList()
    private lateinit var mTwoLevelCityAdapter: CityAdapter


    /**
     * Holds every item ticked in any of the three lists; the confirm button reads only the entries
     * whose check is 1.
     */
    private var allList: MutableList<ProvinceDetail> = mutableListOf() //选择城市列表


    /**
     * 意向城市
     */
    fun initCollegeCityPopupWindow() {
        //意向城市
        val popLayout = View.inflate(this, R.layout.pop_college_city, null)

        // popLayout is inflated just above, so the safe calls never skip; they only satisfy the
        // nullable type.
        tvSelectCount = popLayout?.findViewById(R.id.tv_select_count)

        rvLeftRecycleview = popLayout?.findViewById(R.id.rvLeft_province)

        rvLeftRecycleview?.adapter = getLeftNavigationAdapter()


        getLeftNavigationAdapter().setMyData(leftList)
        getLeftNavigationAdapter().setList(leftList)

        rvRightRecycleviewCity = popLayout?.findViewById(R.id.rvRight_city)

        rvRightAdapter = CityRightItemAdapter()
        rvRightRecycleviewCity?.adapter = rvRightAdapter

        // Opens with the first province's cities on the right; leftList must not be empty here or
        // this throws.
        rvRightAdapter?.setList(leftList[0].children)
        rvRightAdapter?.setData(leftList[0].children)


        rvRightAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = adapter.getItem(i) as ProvinceDetail
                // The "全部" row toggles every row in the right list, including itself, so the
                // per-row count change is corrected by one afterwards to leave "全部" out of
                // cityCount.
                if (item.regionName == "全部") {
                    //点击的全部
                    if (item.check == 1) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 0
                            allList.remove(it)
                            mHotCityList.forEach { cit ->
                                if (it.id == cit.id) {
                                    cit.check = 0
                                }
                            }
                            mTwoCityList.forEach { cit ->
                                if (it.id == cit.id) {
                                    cit.check = 0
                                }
                            }
                            cityCount--
                        }
                        // Undo the decrement applied to the "全部" row itself, which is not a real
                        // city. Example: 5 rows checked including "全部" gives 5 decrements, then
                        // +1, so the count drops by 4.
                        cityCount++
                        mHotCityAdapter.notifyDataSetChanged()
                        mTwoLevelCityAdapter.notifyDataSetChanged()

                    } else {
                        rvRightAdapter?.data?.forEach {
                            it.check = 1
                            allList.add(it)
                            mHotCityList.forEach { cit ->
                                if (it.id == cit.id) {
                                    cit.check = 1
                                }
                            }
                            mTwoCityList.forEach { cit ->
                                if (it.id == cit.id) {
                                    cit.check = 1
                                }
                            }
                            cityCount++
                        }

                        // Undo the increment applied to the "全部" row itself, so cityCount only
                        // grows by the number of real cities in the list.
                        cityCount--
                        mHotCityAdapter.notifyDataSetChanged()
                        mTwoLevelCityAdapter.notifyDataSetChanged()
                    }
                    tvSelectCount?.text = "$cityCount"
                    rvRightAdapter?.notifyDataSetChanged()
                    return
                }

                // The same ProvinceDetail can appear in the right list, the hot list and the
                // two-level list, so the check flag is copied to every entry with the same id to
                // keep all three grids in step.
                if (item.check == 1) {
                    item.check = 0
                    cityCount--
                    allList.remove(item)
                    mHotCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }

                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }
                    // A right list of size 2 is taken to be "全部" plus one city, so toggling that
                    // city also toggles the "全部" row to match.
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 0
                        }
                    }

                } else {
                    item.check = 1
                    cityCount++
                    allList.add(item)
                    mHotCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }
                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 1
                        }
                    }
                }
                mHotCityAdapter.notifyDataSetChanged()
                mTwoLevelCityAdapter.notifyDataSetChanged()
                tvSelectCount?.text = "$cityCount"
                rvRightAdapter?.notifyDataSetChanged()
            }
        })

        //监听左右点击事件
        recyclerViewLinkage()


        val tvQueding = popLayout?.findViewById<TextView>(R.id.tv_queding)

        tvQueding?.setOnClickListener {
            isCityConfirm = true
            cityList.clear()

            // Names without "市" get it appended so every entry reads as a city; "全部" rows are
            // never added.
            allList.forEach {
                if (it.check == 1) {

                    if (it.regionName.contains("市")) {

                        if (!it.regionName.contains("全部")) {
                            cityList.add(it.regionName)
                        }
                    } else {
                        if (!it.regionName.contains("全部")) {
                            cityList.add("${it.regionName}市")
                        }
                    }

                }
            }
            // Names are joined with "、" and the trailing separator is cut off. Example: ["北京市",
            // "上海市"] gives "北京市、上海市".
            var cityText = ""
            findViewById<TextView>(R.id.tv_city).text = ""
            cityList.forEach {
                if (!it.contains("全部市")) {
                    cityText = "${cityText}${it}、"
                }

            }

            // With nothing selected the text stays empty, and substring is skipped so it never
            // runs with a negative end index.
            if (cityText.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_city).text = cityText.substring(0, cityText.length - 1)

            }

            cityPopWindow?.dissmiss()
        }

        val rvTwo = popLayout?.findViewById<RecyclerView>(R.id.recycler_twoLevel_city)

        mTwoLevelCityAdapter = CityAdapter()
        // Four cities per row.
        rvTwo?.layoutManager = GridLayoutManager(this, 4)
        rvTwo?.adapter = mTwoLevelCityAdapter
        mTwoLevelCityAdapter.setList(mTwoCityList)

        // Both branches hide the two-level block; it is only shown when the "全部国" tab is clicked.
        if (mTwoCityList.size != 0) {
            popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel_root)?.visibility = View.GONE

        } else {
            popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel_root)?.visibility = View.GONE
        }
        mTwoLevelCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = adapter.getItem(i) as ProvinceDetail

                if (item.check == 1) {
                    item.check = 0
                    cityCount--
                    allList.remove(item)

                    rvRightAdapter?.data?.forEach {
                        if (it.id == item.id) {
                            it.check = 0
                        }
                    }

                    mHotCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }

                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 0
                        }

                    }

                } else {
                    item.check = 1
                    cityCount++
                    allList.add(item)
                    rvRightAdapter?.data?.forEach {
                        if (it.id == item.id) {
                            it.check = 1
                        }
                    }
                    mHotCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }

                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 1
                        }

                    }
                }

                mHotCityAdapter.notifyDataSetChanged()
                mTwoLevelCityAdapter.notifyDataSetChanged()
                tvSelectCount?.text = "$cityCount"
                rvRightAdapter?.notifyDataSetChanged()
            }

        })


        val newCityTab1 = popLayout?.findViewById<RecyclerView>(R.id.recycler_new_city_tab1)

        popLayout?.findViewById<ImageView>(R.id.iv_pop_close_tab1)
            ?.setOnClickListener {

            cityPopWindow?.dissmiss()

        }

        popLayout?.findViewById<TextView>(R.id.tv_clean)?.setOnClickListener {
            allList.clear()
            // allList is emptied and the count reset first, then each visible right-list row and
            // its hot and two-level copies are unchecked.
            cityCount = 0

            rvRightAdapter?.data?.forEach {
                it.check = 0
                allList.remove(it)
                mHotCityList.forEach { cit ->
                    if (it.id == cit.id) {
                        cit.check = 0
                    }
                }

                mTwoCityList.forEach { cit ->
                    if (it.id == cit.id) {
                        cit.check = 0
                    }
                }
            }

            mHotCityAdapter.notifyDataSetChanged()

            rvRightAdapter?.notifyDataSetChanged()
            mTwoLevelCityAdapter.notifyDataSetChanged()
            tvSelectCount?.text = "$cityCount"


        }
        popLayout?.findViewById<LinearLayout>(R.id.ll_onelevel)?.setOnClickListener {
            //一线城市
            popLayout.findViewById<TextView>(R.id.tv_one_level)
                .setTextColor(ContextCompat.getColor(this, R.color.red))
            popLayout.findViewById<View>(R.id.view_one_level)
                .setBackgroundResource(R.color.red)

            popLayout.findViewById<TextView>(R.id.tv_two_level)
                .setTextColor(ContextCompat.getColor(this, R.color.color333))
            popLayout.findViewById<View>(R.id.view_two_level)
                .setBackgroundResource(R.color.white)

            newCityTab1?.visibility = View.VISIBLE
            popLayout.findViewById<LinearLayout>(R.id.ll_twolevel_root).visibility = View.GONE

        }

        popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel)?.setOnClickListener {
            //全国
            popLayout.findViewById<TextView>(R.id.tv_two_level)
                .setTextColor(ContextCompat.getColor(this, R.color.red))
            popLayout.findViewById<View>(R.id.view_two_level)
                .setBackgroundResource(R.color.red)

            popLayout.findViewById<TextView>(R.id.tv_one_level)
                .setTextColor(ContextCompat.getColor(this, R.color.color333))
            popLayout.findViewById<View>(R.id.view_one_level)
                .setBackgroundResource(R.color.white)

            popLayout.findViewById<RecyclerView>(R.id.recycler_new_city_tab1).visibility = View.GONE
            popLayout.findViewById<LinearLayout>(R.id.ll_twolevel_root).visibility = View.VISIBLE
        }

        cityPopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(popLayout)
            .setFocusable(true)      //设置是否获取焦点
            .setOutsideTouchable(true) //设置是否响应外部点击
            .enableBackgroundDark(true) //设置半透明背景
            .setBgDarkAlpha(0.5f)
            .size(
                -1,
                (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt()
            )
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener { //设置对话框取消监听回调

                // Closing without confirming discards the pending selection: allList and the count
                // are reset and the hot and two-level flags cleared. The right-list rows keep
                // their check flags.
                if (!isCityConfirm) {
                    allList.clear()
                    cityCount = 0


                    mHotCityList.forEach { cit ->

                        cit.check = 0
                    }

                    mTwoCityList.forEach { cit ->

                        cit.check = 0
                    }

                }
            }

        cityPopWindow = cityPopWindowBuild?.create()


        //热门城市

        mHotCityAdapter = CityAdapter()


        // Item animation is off so the many notifyDataSetChanged calls do not replay the animation
        // on every toggle.
        mHotCityAdapter.animationEnable = false

        newCityTab1?.layoutManager = GridLayoutManager(this, 4)
        newCityTab1?.adapter = mHotCityAdapter

        mHotCityAdapter.setList(mHotCityList)


        mHotCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = adapter.getItem(i) as ProvinceDetail
                if (item.check == 1) {
                    item.check = 0
                    cityCount--
                    allList.remove(item)

                    rvRightAdapter?.data?.forEach {
                        if (it.id == item.id) {
                            it.check = 0
                        }
                    }
                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 0
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 0
                        }

                    }

                } else {
                    item.check = 1
                    cityCount++
                    allList.add(item)

                    rvRightAdapter?.data?.forEach {
                        if (it.id == item.id) {
                            it.check = 1
                        }
                    }

                    mTwoCityList.forEach { cit ->
                        if (cit.id == item.id) {
                            cit.check = 1
                        }
                    }
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data?.forEach {
                            it.check = 1
                        }
                    }

                }

                mHotCityAdapter.notifyDataSetChanged()
                mTwoLevelCityAdapter.notifyDataSetChanged()
                tvSelectCount?.text = "$cityCount"

                rvRightAdapter?.notifyDataSetChanged()
            }
        })





        // Avoids showing the popup a second time if it is already on screen.
        val isShowing = cityPopWindow?.popupWindow?.isShowing
        if (isShowing == true) {
            return
        } else {
            cityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout));
        }

    }
}
