package com.melsario.aismart.module.volunteerfill

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.R
import com.melsario.aismart.adapter.AiLevelTwoLeftNavAdapter
import com.melsario.aismart.adapter.CityAdapter
import com.melsario.aismart.adapter.CityRightItemAdapter
import com.melsario.aismart.adapter.ProvniceLeftNavAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.ProvinceDetail
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.event.CreateSchemeSuccess
import com.melsario.aismart.event.HotCityCanleEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VolunteerFillActivity : BaseActivity() {
    private var gaokaoScore:Int = 0
    var studentRank: Int = 0
        private set
    private var batchNum: String = ""
    private var schemeName: String = ""
    private var leftList: List<ProvinceDetail> = emptyList()
    private val leftNavigationAdapter : ProvniceLeftNavAdapter by lazy { ProvniceLeftNavAdapter() }
    private var rvLeftRecycleview: RecyclerView? = null
    private var rvRightRecycleviewCity: RecyclerView? = null
    private var selectSchemeDetail: SelectSchemeDetail? = null

    private var rvRightAdapter: CityRightItemAdapter? = null

    private lateinit var mHotCityAdapter: CityAdapter
    private lateinit var mTwoLevelCityAdapter: CityAdapter

    private var cityPopWindow: CommonPopupWindow? = null
    private var cityPopWindowBuild: CommonPopupWindow.PopupWindowBuilder? = null

    private val mHotCityList = ArrayList<ProvinceDetail>()

    private val mTwoCityList = ArrayList<ProvinceDetail>()

    private var mDcustomer: Dcustomer? = null
    private var paramsMap: MutableMap<String, Any> = LinkedHashMap()
    private var recycler_tab2: RecyclerView? = null
    private var tabIndex: Int = 0
    var createPop: PopupWindow? = null

    private fun recyclerViewLinkage() {
        leftNavigationAdapter.setOnItemClickListener { _, _, position ->
            leftNavigationAdapter.setChoose(position)
            // The position indexes leftList directly, so the left adapter must be filled from the
            // same list in the same order. The right adapter gets the province's children through
            // both setList and setData, so both hold the same rows.
            rvRightAdapter?.setList(leftList[position].children)
            rvRightAdapter?.setData(leftList[position].children)
        }
    }

    private fun specialityRecyclerViewLinkage(){
        // recycler_tab2 must already be set up with a LinearLayoutManager before this runs.
        // Otherwise the cast throws.
        val linearLayoutManager:LinearLayoutManager = recycler_tab2?.layoutManager as LinearLayoutManager;
        specialityLeftNavigationAdapter?.setOnItemClickListener { _, _, position ->
            specialityLeftNavigationAdapter?.setChoose(position)
            // An offset of 0 puts the tapped group's first row at the top of the right list.
            linearLayoutManager.scrollToPositionWithOffset(position,0)
        }

        // 右边一级专业的滚动监听
        recycler_tab2?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The left highlight follows whichever right row is first visible. This assumes
                // right positions match left positions one-to-one.
                specialityLeftNavigationAdapter?.setChoose(linearLayoutManager.findFirstVisibleItemPosition())
            }
        })

    }

    /**
     * 写入志愿
     */
    fun insertScheme(){
        // mDcustomer and both of its fields must be non-null here. Otherwise this throws before
        // any request is sent.
        gaokaoScore = mDcustomer?.estimateScore!!
        studentRank = mDcustomer?.studentRank!!
        // paramsMap is a field, so these four keys are overwritten on every call. Any other keys
        // put in earlier are sent along with them.
        paramsMap["gaokaoScore"] = gaokaoScore
        paramsMap["studentRank"] = studentRank
        paramsMap["batchNum"] = batchNum
        paramsMap["schemeName"] = schemeName
        RetrofitService.getApiService().insertScheme2(paramsMap).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                    // 请求开始回调
                }

                override fun onNext(t: BaseBean<String>) {
                    // A status of 1 means the scheme was created, and data holds its id. Any other
                    // status only shows the server's message.
                    if (t.status == 1){
                        createPop?.dismiss()
                        // schemeId lives in the companion object, so every instance and later
                        // screen sees the newest id.
                        schemeId = t.data
                        (findViewById<TextView>(R.id.tv_new_table)).text =
                            "我的志愿表("+addVolunteerNumber+")"
                        selectSchemeDetail()
                        // tabIndex is zero-based, and the event carries it as one-based: tab 0 is
                        // sent as 1.
                        EventBus.getDefault().post(CreateSchemeSuccess(schemeId!!, 0, tabIndex + 1))
                    }else Toasty.normal(this@VolunteerFillActivity,t.message).show()
                }

                override fun onError(e: Throwable) {
                    // 请求失败回调
                    Toasty.normal(this@VolunteerFillActivity,e.message.toString()).show()
                }

                override fun onComplete() {
                    // 请求成功回调
                }
            })
    }

    /**
     * 取消选中的城市；右侧列表只有两项时全部取消
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hotCityCanleEvent(event: HotCityCanleEvent) {
        // rvRightAdapter and its data must exist, which initCollegeCityPopupWindow sets up. When
        // the right list holds exactly two items, a matching id clears every item, not just the
        // match.
        for (detail in rvRightAdapter?.data!!) {
            if (detail.id == event.id) {
                detail.check = 0
                if (rvRightAdapter?.data?.size == 2) {
                    for (item in rvRightAdapter?.data!!) {
                        item.check = 0
                    }
                }
            }
        }
        rvRightAdapter?.notifyDataSetChanged()
    }

    //城市选择切换方式tv
    var tvSelectCount : TextView? = null

    var specialityLeftNavigationAdapter: AiLevelTwoLeftNavAdapter? = null

    fun initCollegeCityPopupWindow() {
        var popLayout =
            View.inflate(this, R.layout.pop_college_city, null)
        tvSelectCount = popLayout?.findViewById<TextView>(R.id.tv_select_count)
        rvLeftRecycleview = popLayout?.findViewById<RecyclerView>(R.id.rvLeft_province)
        rvLeftRecycleview?.adapter = leftNavigationAdapter
        leftNavigationAdapter.setMyData(leftList)
        leftNavigationAdapter.setList(leftList)
        rvRightRecycleviewCity = popLayout?.findViewById<RecyclerView>(R.id.rvRight_city)
        rvRightAdapter =
            CityRightItemAdapter()
        rvRightRecycleviewCity?.adapter = rvRightAdapter
        // leftList must hold at least one province. The popup opens on the first province's
        // children.
        rvRightAdapter?.setList(leftList[0].children)
        rvRightAdapter?.setData(leftList[0].children)
        rvRightAdapter?.setOnItemClickListener { adapter, _, position ->
            val dataBean: ProvinceDetail =
                adapter.data[position] as ProvinceDetail
            // Unchecking is always allowed. Checking is refused when the right list holds exactly
            // two items.
            if (dataBean.check == 0) {
                val data: MutableList<ProvinceDetail>? = rvRightAdapter?.data
                if (rvRightAdapter != null && data != null && data.size == 2) {
                    Toasty.normal(this, "地区只能选择两个").show()
                    return@setOnItemClickListener
                }
                dataBean.check = 1
                adapter.notifyItemChanged(position)
            } else {
                dataBean.check = 0
                adapter.notifyItemChanged(position)
            }
        }
        recyclerViewLinkage()
        popLayout?.findViewById<TextView>(R.id.tv_queding)?.setOnClickListener { view: View? ->
            mTwoCityList.clear()
            mTwoCityList.addAll(rvRightAdapter?.data!!)
            mTwoLevelCityAdapter.setList(mTwoCityList)
            cityPopWindow?.dismiss()
        }

        /**
         * 填报地区选择
         */
        val recyclerViewTwoLevelCity = popLayout?.findViewById<RecyclerView>(R.id.recycler_twoLevel_city)
        // Assigned here, before the hot city click handler below calls setChoose on it.
        mTwoLevelCityAdapter = CityAdapter()
        recyclerViewTwoLevelCity?.layoutManager = GridLayoutManager(this@VolunteerFillActivity, 4)
        recyclerViewTwoLevelCity?.adapter = mTwoLevelCityAdapter
        mTwoLevelCityAdapter.setList(mTwoCityList)
        // Both branches hide ll_twolevel_root, so it starts hidden whether or not the list is
        // empty.
        if (mTwoCityList != null && mTwoCityList.size != 0) {
            popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel_root)?.setVisibility(View.GONE)
        } else {
            popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel_root)
                ?.setVisibility(View.GONE)
        }
        mTwoLevelCityAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _, position: Int ->
            mHotCityAdapter.setChoose(position)
            val bean: ProvinceDetail =
                adapter.data[position] as ProvinceDetail
            bean.check = if (bean.check == 1) 0 else 1
            adapter.notifyItemChanged(position)
            // hotCityCanleEvent receives this on the main thread and clears the same id in the
            // right list.
            EventBus.getDefault().post(HotCityCanleEvent(bean.id))
        }

        /**
         * 热门城市选择
         */
        var recycler_new_city = popLayout?.findViewById<RecyclerView>(R.id.recycler_new_city_tab1)
        val tv_pop_close = popLayout?.findViewById<ImageView>(R.id.iv_pop_close_tab1)
        tv_pop_close?.setOnClickListener(View.OnClickListener { view: View? -> cityPopWindow!!.dismiss() })
        popLayout?.findViewById<TextView>(R.id.tv_clean)?.setOnClickListener(View.OnClickListener { view: View? ->
            rvRightAdapter?.data?.clear()
            rvRightAdapter?.setList(null)
            // Resets the right list to a new copy of the first province's children. The province
            // rows themselves are not copied, so their check flags carry over.
            rvRightAdapter?.setNewInstance(leftList[0].children?.toMutableList())
            rvRightAdapter?.notifyDataSetChanged()
            // Clearing the chosen-region list keeps it in step with the reset right list.
            mTwoCityList.clear()
            mTwoLevelCityAdapter.setList(mTwoCityList)
        })
        popLayout?.findViewById<LinearLayout>(R.id.ll_onelevel)?.setOnClickListener(View.OnClickListener { view: View? ->
            val recyclerView: RecyclerView =
                popLayout.findViewById(R.id.recycler_new_city)
            val ll_new: RelativeLayout = popLayout.findViewById(R.id.ll_new_city)
            val ll_next: RelativeLayout =
                popLayout.findViewById(R.id.ll_next_city)
            // The one-level view hides the count. The dismiss listener shows it again for the next
            // opening.
            tvSelectCount?.setVisibility(View.GONE)
            ll_new.setVisibility(View.VISIBLE)
            ll_next.setVisibility(View.GONE)
            recyclerView.setVisibility(View.GONE)
            recycler_new_city?.setVisibility(View.VISIBLE)
        })
        popLayout?.findViewById<LinearLayout>(R.id.ll_twolevel)?.setOnClickListener(View.OnClickListener { view: View? ->
            val recyclerView: RecyclerView =
                popLayout.findViewById(R.id.recycler_new_city)
            val ll_new: RelativeLayout = popLayout.findViewById(R.id.ll_new_city)
            val ll_next: RelativeLayout =
                popLayout.findViewById(R.id.ll_next_city)
            tvSelectCount?.setVisibility(View.VISIBLE)
            ll_new.setVisibility(View.VISIBLE)
            ll_next.setVisibility(View.VISIBLE)
            recyclerView.setVisibility(View.VISIBLE)
        })
        cityPopWindowBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(popLayout)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (DipPxUtil.getPhoneHeightPixels(this) * 0.9).toInt()
            )
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                tvSelectCount?.setVisibility(View.VISIBLE)
            }
        cityPopWindow = cityPopWindowBuild?.create()
        mHotCityAdapter = CityAdapter()
        mHotCityAdapter.setAnimationEnable(true)
        mHotCityAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _, position: Int ->
            val data: MutableList<ProvinceDetail>? = rvRightAdapter?.data;
            // This uses the same two-item rule as the right list, checked against the right
            // adapter's data.
            if (rvRightAdapter != null && data != null && data.size == 2){
                Toasty.normal(this, "地区只能选择两个").show()
            }else {
                mTwoLevelCityAdapter.setChoose(position)
                val bean: ProvinceDetail =
                    adapter.data[position] as ProvinceDetail
                bean.check = if (bean.check == 1) 0 else 1
                adapter.notifyItemChanged(position)
            }
        }
        recycler_new_city?.setLayoutManager(GridLayoutManager(this@VolunteerFillActivity, 4))
        recycler_new_city?.setAdapter(mHotCityAdapter)
        mHotCityAdapter.setList(mHotCityList)
        // The popup drops down below rl_root_zhiyuan.
        cityPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

    /**
     * These values are shared by the whole process and survive beyond a single activity instance.
     */
    companion object {
        var serviceType: Int = 1
        var schemeId: String? = ""
        var addVolunteerNumber: Int = 0
    }
}
