package com.melsario.aismart.module.volunteerfill

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter0
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.event.ChoseLevelOneEvent
import com.melsario.aismart.event.HotCityCanleEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.views.CommonPopupWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VolunteerFillActivity : BaseActivity() {

    private var choseCount: Int = 0
    private var cityCount: Int = 0
    private var tvChoseCount: TextView? = null
    private var leftList: List<ProvinceDetail> = emptyList()
    private var rvLeft_tab2: RecyclerView? = null
    private var rvRightAdapter: CityRightItemAdapter? = null
    private var mHotCityList: MutableList<ProvinceDetail> = ArrayList()
    private var allList: MutableList<ProvinceDetail> = ArrayList()
    private var oneLevelMap: MutableMap<String, Any> = LinkedHashMap()
    private var mSpecialityAdapter: SpecialitySelectAdapter? = null
    private var searchSpeName: String = ""
    private val mTopAdapter1: ZhuanYeAdapter by lazy { ZhuanYeAdapter() }
    private val mTopAdapter0: ZhuanYeAdapter0 by lazy { ZhuanYeAdapter0() }
    private var recycler_tab2: RecyclerView? = null
    private var recycleview_top: RecyclerView? = null
    private var topList: MutableList<LevelOne> = ArrayList()
    private var subjectCategoriesCode: String = ""
    private lateinit var mHotCityAdapter: CityAdapter
    private var cityList: MutableList<String> = ArrayList()
    private var specialityNameList: MutableList<String> = ArrayList()
    private var tempSpecialityNameList: MutableList<String> = ArrayList()
    private var tempSpecialityDelNameList: MutableList<String> = ArrayList()
    private var isCityConfirm: Boolean = false
    private var cityPopWindow: CommonPopupWindow? = null
    private var cityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var tvSelectCount: TextView? = null
    private var type = 0

    /**
     * Restores the hot-city and right-list checks from cityList when the popup closes without
     * confirmation, discarding unconfirmed toggles; nothing is reset once isCityConfirm is true.
     */
    private fun onCityPopupDismissed() {
        println("关闭了")
        if (!isCityConfirm) {
            mHotCityAdapter.data?.forEach { i ->
                i.check = 0
                for (p in cityList) {
                    // Hot cities are matched by substring, so an entry "Xi'an City" checks a hot
                    // city named "Xi'an"; the right list below matches by exact equality instead.
                    if (p.contains(i.regionName)) {
                        i.check = 1
                    }
                }
            }
            mHotCityAdapter.notifyDataSetChanged()

            rvRightAdapter?.data?.forEach { i ->
                i.check = 0
                for (p in cityList) {
                    if (p == i.regionName) {
                        i.check = 1
                    }
                }
            }
            rvRightAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Toggles one hot city and mirrors the change into allList, the children of every leftList
     * province and the right list, keeping the count label equal to cityCount.
     */
    private fun onHotCityItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (mHotCityList[i].check == 1) {
            mHotCityList[i].check = 0
            mHotCityAdapter.notifyDataSetChanged()
            cityCount -= 1
            tvSelectCount?.setText(cityCount.toString())
            // Removal relies on ProvinceDetail equality; if the item was never added, nothing is
            // removed but cityCount is still decremented.
            allList.remove(mHotCityList[i])
            for (j in leftList) {
                j.children?.forEach { city ->
                    if (city.id == mHotCityList[i].id) {
                        city.check = 0

                        // A province with exactly two children is toggled as a whole, so clearing
                        // one city also clears its sibling entry.
                        if (j.children!!.size == 2) {
                            j.children!!.forEach { c ->
                                c.check = 0
                            }
                        }
                    }
                }
            }
            // Subscribers are told the city was deselected, passing both id and regionName.
            EventBus.getDefault().post(HotCityCanleEvent(mHotCityList[i].id, mHotCityList[i].regionName))
        } else {
            mHotCityList[i].check = 1
            mHotCityAdapter.notifyDataSetChanged()
            cityCount += 1
            tvSelectCount?.setText(cityCount.toString())
            allList.add(mHotCityList[i])
            for (j in leftList) {
                j.children?.forEach { city ->
                    if (city.id == mHotCityList[i].id) {
                        city.check = 1

                        if (j.children!!.size == 2) {
                            j.children!!.forEach { c ->
                                c.check = 1
                            }
                        }
                    }
                }
            }
            // Throws when the right adapter has not been set up yet, so selecting a hot city
            // requires rvRightAdapter to exist; deselecting has no such requirement.
            for (i1 in rvRightAdapter?.data ?: throw java.lang.NullPointerException()) {
                if (i1.id == mHotCityList[i].id) {
                    i1.check = 1
                    
                    // Here the two-entry rule looks at the whole right list rather than at the
                    // city's province.
                    if (rvRightAdapter?.data?.size == 2) {
                        rvRightAdapter?.data!!.forEach { c ->
                            c.check = 1
                        }
                    }
                }
            }
            rvRightAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Wires the four filter headers; each uses NoDoubleClickListener so rapid taps do not open the
     * popup or start requests twice.
     */
    fun initPop() {
        findViewById<LinearLayout>(R.id.ll_province).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The city popup opens only once hot cities are loaded; otherwise the cities are
                // fetched first and the popup is left closed.
                if (mHotCityList.size > 0) {
                    cityPopWindowBuild?.enableBackgroundDark(true)
                    cityPopWindowBuild?.setBgDarkAlpha(.5f)
                    // The popup spans full width and 90% of the screen height, e.g. 2000 px tall
                    // screen gives 1800 px.
                    cityPopWindowBuild?.size(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (DipPxUtil.getPhoneHeightPixels(applicationContext) * 0.9).toInt()
                    )
                    // The builder must create the window before showAsDropDown is called on
                    // cityPopWindow.
                    cityPopWindowBuild?.create()
                    cityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
                    // Every check is cleared before being re-derived from cityList, so the popup
                    // always opens showing only the confirmed selection.
                    for (i in mHotCityList) {
                        i.check = 0
                    }
                    for (i in mHotCityList) {
                        for (j in cityList) {
                            if (j.contains(i.regionName)) {
                                i.check = 1
                            }
                        }
                    }
                    // cityCount is reset to the confirmed list size so later toggles count from
                    // it.
                    cityCount = cityList.size
                    tvSelectCount?.setText(cityList.size.toString())
                    mHotCityAdapter.notifyDataSetChanged()

                    for (i in leftList) {
                        // Assumes every province in leftList has non-null children; a null list
                        // throws here.
                        for (j in i.children!!) {
                            j.check = 0
                        }
                    }
                    for (i in leftList) {
                        for (j in i.children!!) {
                            for (k in cityList) {
                                // The match direction is reversed compared with hot cities: the
                                // region name must contain the saved entry.
                                if (j.regionName.contains(k)) {
                                    j.check = 1
                                    if (i.children!!.size == 2) {
                                        i.children!!.forEach { c ->
                                            c.check = 1
                                        }
                                    }
                                }
                            }
                        }
                    }
                    rvRightAdapter?.notifyDataSetChanged()

                } else {
                    RetrofitService.getApiService().selectUniversityCity()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UniversityCityObserver(this@VolunteerFillActivity))
                }
            }
        })

        // The type list is requested on every tap; TypeObserver handles the response on the main
        // thread.
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                RetrofitService.getApiService().selectType()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TypeObserver(this@VolunteerFillActivity))
            }
        })

        findViewById<LinearLayout>(R.id.ll_speciality).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                findLevelOne(0)
            }
        })

        findViewById<LinearLayout>(R.id.ll_min_max_num_layout).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                createFenMinMaxBgView()
            }
        })
    }

    fun getType(): Int {
        return type
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setOneLevelMap(oneLevelMap: MutableMap<String, Any>) {
        this.oneLevelMap = oneLevelMap
    }

    fun getOneLevelMap(): MutableMap<String, Any> {
        return oneLevelMap
    }

    fun setTopList(topList: MutableList<LevelOne>) {
        this.topList = topList
    }

    fun getTopList(): MutableList<LevelOne> {
        return topList
    }

    fun setSubjectCategoriesCode(subjectCategoriesCode: String) {
        this.subjectCategoriesCode = subjectCategoriesCode
    }

    fun getSubjectCategoriesCode(): String {
        return subjectCategoriesCode
    }

    fun getRecycleview_top(): RecyclerView? {
        return recycleview_top
    }

    fun setRecycleview_top(recycleview_top: RecyclerView?) {
        this.recycleview_top = recycleview_top
    }

    fun getRvLeft_tab2(): RecyclerView? {
        return rvLeft_tab2
    }

    fun setRvLeft_tab2(rvLeft_tab2: RecyclerView?) {
        this.rvLeft_tab2 = rvLeft_tab2
    }

    fun setRecycler_tab2(tab2: RecyclerView?) {
        recycler_tab2 = tab2
    }

    fun getRecycler_tab2(): RecyclerView? {
        return recycler_tab2
    }

    fun getTvChoseCount(): TextView? {
        return tvChoseCount
    }

    fun setTvChoseCount(tvChoseCount: TextView?) {
        this.tvChoseCount = tvChoseCount
    }

    fun getChoseCount(): Int {
        return choseCount
    }

    fun setChoseCount(choseCount: Int) {
        this.choseCount = choseCount
    }

    fun setMSpecialityAdapter(mSpecialityAdapter: SpecialitySelectAdapter?) {
        this.mSpecialityAdapter = mSpecialityAdapter
    }

    fun getMSpecialityAdapter(): SpecialitySelectAdapter? {
        return mSpecialityAdapter
    }

    /**
     * Runs on the main thread so the count label can be updated directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: ChoseLevelOneEvent) {
        if (event.isAdd) {
            choseCount += 1
            tvChoseCount?.setText(choseCount.toString())
            // Additions go to both the live list and the pending list, so confirmation and
            // cancellation can tell what changed.
            specialityNameList.add(event.speciality.specialityName)
            tempSpecialityNameList.add(event.speciality.specialityName)
        } else {
            // choseCount is not guarded, so an unmatched removal event can push it below zero.
            choseCount -= 1
            tvChoseCount?.setText(choseCount.toString())
            // Removes only the first matching name; the removal is also recorded in
            // tempSpecialityDelNameList for later reconciliation.
            specialityNameList.remove(event.speciality.specialityName)
            tempSpecialityDelNameList.add(event.speciality.specialityName)
        }
    }

    fun setSearchSpeName(searchSpeName: String) {
        this.searchSpeName = searchSpeName
    }

    fun getSearchSpeName(): String {
        return searchSpeName
    }
}
