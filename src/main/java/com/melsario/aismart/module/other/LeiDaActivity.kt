/*
 * Shows a list of line charts of yearly people counts for a chosen province and subject, fetched
 * through RetrofitService. initView may take the province and subject from the stored customer
 * profile, then calls getRadarSubject(0), which settles the subject and calls getDataRadar to draw
 * the charts. Tapping the province or subject bar fetches the options and opens a full-screen
 * popup. Choosing a province refetches subjects with flag 2 and then the charts, while choosing a
 * subject refetches the charts directly. provinceName and subjectType are the shared state that
 * every request reads, and both popups share provincePopWindow and mProvinceAdapter.
 */
package com.melsario.aismart.module.other

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.melsario.aismart.R
import com.melsario.aismart.adapter.RadarProvinceAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.DataRadar
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.Year
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.listviewitems.ChartItem
import com.melsario.aismart.listviewitems.LineChartItem
import com.melsario.aismart.utils.GsonUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Network callbacks are observed on the main thread and update these mutable fields, so a later
 * response overwrites what an earlier one set.
 */
class LeiDaActivity : BaseActivity() {
    /**
     * Chart rows shown in listView1; each successful getDataRadar response builds a new list, and
     * a province change clears it.
     */
    private var list: MutableList<ChartItem>? = null
    /**
     * Customer profile parsed from preferences in initView and read only there.
     */
    private var mDcustomer: Dcustomer? = null
    /**
     * Holds whichever popup was opened last, province or subject, so every close handler dismisses
     * the same reference.
     */
    var provincePopWindow: PopupWindow? = null
    var provincePopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null

    private lateinit var mProvinceAdapter: RadarProvinceAdapter
    /**
     * Query parameters for getRadar; the same map is reused and both keys are overwritten on each
     * call.
     */
    var map = mutableMapOf<String, Any>()
    /**
     * Current subject and province; every request reads them, and initView may replace these
     * defaults from the profile.
     */
    var subjectType = "综合"
    var provinceName = "山东"
    /**
     * Province options, rebuilt with check 0 on each getRadarProvince response.
     */
    private var mProvinceList: List<Year> = arrayListOf()
    /**
     * Subject options from the last flag-1 subject request; cleared and refilled before the
     * subject popup opens.
     */
    internal var mSubjectList: MutableList<Year> = mutableListOf()

    override fun attachLayoutRes(): Int = R.layout.activity_leida


    /**
     * Builds and shows the province picker from mProvinceList, so getRadarProvince must fill that
     * list first; it replaces mProvinceAdapter, dropping any adapter the subject popup set.
     */
    private fun initProvincePopupWindow() {
        val builder: CommonPopupWindow.PopupWindowBuilder
        val inflateContentView = View.inflate(this, R.layout.pop_province_layout, null)
        inflateContentView?.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)?.setOnClickListener {
            provincePopWindow?.dismiss()
        }
        // Tapping the dimmed area outside the panel closes the popup.
        inflateContentView?.setOnClickListener { provincePopWindow?.dismiss() }
        // An empty handler makes the panel consume its own taps, so they do not fall through to
        // the dismiss handler on the root view.
        inflateContentView?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)
            ?.setOnClickListener { }
        val recyclerView = inflateContentView?.findViewById<RecyclerView>(R.id.recycler_pop)
        mProvinceAdapter = RadarProvinceAdapter().apply {
            animationEnable = true
            // Marks only the tapped item as checked; tapping position 2 of 5 sets check to 1 on
            // item 2 and to 0 on the other four.
            setOnItemClickListener { _, _, position ->
                for (i in 0 until mProvinceList.size) {
                    if (i == position) {
                        mProvinceList[i].check = 1
                    } else {
                        mProvinceList[i].check = 0
                    }
                    mProvinceAdapter.notifyDataSetChanged()
                }
                findViewById<TextView>(R.id.tv_province).text = mProvinceList[position].year
                provinceName = mProvinceList[position].year
                // A new province may offer different subjects, so the subject is blanked until
                // getRadarSubject(2) picks one and loads the charts.
                findViewById<TextView>(R.id.tv_subject).text = "科目"
                subjectType = ""
                getRadarSubject(2)
                // Clears the old charts at once so the previous province's data is not shown while
                // the new request runs.
                list?.clear()
                val chart1 = ChartDataAdapter(applicationContext, list)
                findViewById<ListView>(R.id.listView1).adapter = chart1
                provincePopWindow?.dismiss()
            }
        }
        // Pre-checks the current province; the list was built with every check at 0, so only
        // matching names end up highlighted.
        for (year in mProvinceList) {
            if (year.year == provinceName) {
                year.check = 1
            }
        }
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = mProvinceAdapter
        mProvinceAdapter.setList(mProvinceList)

        // Full-screen, focusable popup with a dimmed background, anchored below root_layout; the
        // builder is also kept in provincePopupWindowBuilder.
        builder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(inflateContentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                println("关闭了")
            }
        provincePopupWindowBuilder = builder

        provincePopWindow = builder.create()?.popupWindow
        provincePopWindow?.showAsDropDown(findViewById(R.id.root_layout))
    }


    /**
     * Same popup as the province picker but with a two-column grid over mSubjectList, which
     * getRadarSubject(1) fills; picking a subject changes only subjectType and reloads the charts,
     * leaving provinceName as it is.
     */
    internal fun initSubjectPopupWindow() {
        val builder: CommonPopupWindow.PopupWindowBuilder
        val inflateContentView = View.inflate(this, R.layout.pop_province_layout, null)
        inflateContentView?.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)?.setOnClickListener {
            // provincePopWindow is reassigned below to this popup, so this close button dismisses
            // the subject picker.
            provincePopWindow?.dismiss()
        }
        inflateContentView?.findViewById<TextView>(com.melsario.aismart.R.id.tv_title)?.text = "请选择科目"

        inflateContentView?.setOnClickListener { provincePopWindow?.dismiss() }
        inflateContentView?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)
            ?.setOnClickListener { }
        val recyclerView = inflateContentView?.findViewById<RecyclerView>(R.id.recycler_pop)
        mProvinceAdapter = RadarProvinceAdapter().apply {
            animationEnable = true
            setOnItemClickListener { _, _, position ->
                for (i in 0 until mSubjectList.size) {
                    if (i == position) {
                        mSubjectList[i].check = 1
                    } else {
                        mSubjectList[i].check = 0
                    }
                    mProvinceAdapter.notifyDataSetChanged()
                }
                findViewById<TextView>(R.id.tv_subject).text = mSubjectList[position].year
                subjectType = mSubjectList[position].year
                getDataRadar()
                provincePopWindow?.dismiss()
            }
        }
        // Pre-checks the current subject; mSubjectList was just refilled with check 0, so only
        // entries equal to subjectType are highlighted.
        for (year in mSubjectList) {
            if (year.year == subjectType) {
                year.check = 1
            }
        }
        recyclerView?.layoutManager = GridLayoutManager(this, 2)
        recyclerView?.adapter = mProvinceAdapter
        mProvinceAdapter.setList(mSubjectList)

        builder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(inflateContentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                println("关闭了")
            }
        provincePopupWindowBuilder = builder

        provincePopWindow = builder.create()?.popupWindow
        provincePopWindow?.showAsDropDown(findViewById(R.id.root_layout))
    }

    /**
     * Fetches province names on every tap of the province bar and opens the picker only when
     * status is 1; errors and other statuses leave the screen unchanged.
     */
    fun getRadarProvince() {
        RetrofitService.apiService.getRadarProvince()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<String>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<String>>) {
                    if (t.status == 1) {
                        val arrayList = ArrayList<Year>()
                        // Each name goes into the year field of a Year with check 0, which is the
                        // field the picker labels and selection read.
                        for (s in t.data) {
                            arrayList.add(Year(s, 0))
                        }
                        mProvinceList = arrayList
                        initProvincePopupWindow()
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * 获取科目，flag:1科目请求，0默认请求
     */
    fun getRadarSubject(flag: Int) {
        // Subjects depend on provinceName, so this must run after the province is set; errors and
        // a status other than 1 do nothing.
        RetrofitService.apiService.getRadarSubject(provinceName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<String>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<String>>) {
                    if (t.status == 1) {
                        // Flag 0 keeps the current subject unless "综合" is offered; flag 2 starts
                        // from the first subject and prefers "综合"; any other value, such as 1,
                        // fills the subject picker instead of loading charts.
                        when (flag) {
                            0 -> {
                                for (s in t.data) {
                                    if (s == "综合") {
                                        subjectType = "综合"
                                        findViewById<TextView>(R.id.tv_subject).text = "综合"
                                    }
                                }
                                getDataRadar()
                            }
                            2 -> {
                                // Assumes a non-empty list; for ["物理", "综合"] the label first
                                // becomes "物理" and then "综合" after the loop.
                                findViewById<TextView>(R.id.tv_subject).text = t.data[0]
                                subjectType = t.data[0]
                                for (s in t.data) {
                                    if (s == "综合") {
                                        subjectType = "综合"
                                        findViewById<TextView>(R.id.tv_subject).text = "综合"
                                    }
                                }
                                getDataRadar()
                            }
                            else -> {
                                mSubjectList.clear()
                                for (s in t.data) {
                                    mSubjectList.add(Year(s, 0))
                                }
                                initSubjectPopupWindow()
                            }
                        }

                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }


    /**
     * Sends provinceName and subjectType and draws one line chart per inner list of the response;
     * a failed request leaves the current charts in place.
     */
    fun getDataRadar() {
        map["provinceName"] = provinceName
        map["subjectType"] = subjectType
        RetrofitService.apiService.getRadar(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<List<DataRadar>>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<List<DataRadar>>>) {
                    if (t.status == 1) {
                        list = ArrayList()
                        for (list in t.data) {
                            val yVals1 = ArrayList<Entry>()
                            for (radar in list) {
                                yVals1.add(Entry(radar.year.toFloat(), radar.peopleCount.toFloat()))
                            }
                            // create a data object with the data sets
                            val data = generateDataLine(yVals1)
                            val chartItem = LineChartItem(data, applicationContext)
                            // Takes the batch number from the first point, so each inner list
                            // needs at least one element.
                            chartItem.mBatchNum = list[0].batchNum
                            this@LeiDaActivity.list!!.add(chartItem)
                        }
                        // Outside the loop, list again means the field, so the new adapter shows
                        // every chart item built above.
                        val chart2 = ChartDataAdapter(applicationContext, list)
                        findViewById<ListView>(R.id.listView1).adapter = chart2
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Wires the bars, takes province and subject from the saved customer when the login flag and
     * profile string are both present, then loads subjects and charts.
     */
    override fun initView() {
        findViewById<View>(com.melsario.aismart.R.id.iv_back).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.ll_province).setOnClickListener {
            getRadarProvince()
        }
        findViewById<RelativeLayout>(R.id.ll_subject).setOnClickListener {
            getRadarSubject(1)
        }
        if (SpUtil.getBoolean("isLogin") && SpUtil.getString("dcustomer") != null) {
            // The stored profile may be a JSON array or a single object; a single object is
            // wrapped in brackets so both forms parse as a list, and its first element is used.
            mDcustomer = if (SpUtil.getString("dcustomer")!!.trim().startsWith("[")) {
                GsonUtil.convertList<Dcustomer>(SpUtil.getString("dcustomer")!!)?.get(0)
            } else {
                GsonUtil.convertList<Dcustomer>("[" + SpUtil.getString("dcustomer")!! + "]")?.get(0)
            }
            // Profile values override the defaults only when updateFlag is "1".
            if (mDcustomer?.updateFlag == "1") {
                provinceName =
                    mDcustomer?.regionName?.replace("省", "")?.replace("市", "").toString()
                findViewById<TextView>(R.id.tv_province).text = provinceName
                subjectType = mDcustomer?.subjectTypeStr.toString()
                findViewById<TextView>(R.id.tv_subject).text = subjectType
                // A one-character subjectType maps "1" to "文科" and any other character to "理科"; a
                // longer code picks "物理" if it contains 7, else "历史" if it contains 4, else keeps
                // subjectTypeStr.
                if (mDcustomer?.subjectType?.length == 1) {
                    if (mDcustomer?.subjectType ?: "" == "1") {
                        findViewById<TextView>(R.id.tv_subject).text = "文科"
                        subjectType = "文科"
                    } else {
                        findViewById<TextView>(R.id.tv_subject).text = "理科"
                        subjectType = "理科"
                    }
                } else {
                    if (mDcustomer?.subjectType?.contains("7") == true) {
                        findViewById<TextView>(R.id.tv_subject).text = "物理"
                        subjectType = "物理"
                    } else {
                        if (mDcustomer?.subjectType?.contains("4") == true) {
                            findViewById<TextView>(R.id.tv_subject).text = "历史"
                            subjectType = "历史"
                        }
                    }
                }
            }
        }
        // Runs whether or not a profile was applied; flag 0 may still switch the subject to "综合"
        // before the charts load.
        getRadarSubject(0)
    }

    /**
     * 曲线图
     */
    private fun generateDataLine(values1: List<Entry?>?): LineData {
        // One data set with no label; values are hidden and the highlight color is transparent, so
        // tapping a point draws no visible marker.
        val d1 = LineDataSet(values1, null)
        d1.lineWidth = 2f
        d1.circleRadius = 3f
        d1.color = resources.getColor(R.color.color_C01444)
        d1.setCircleColor(resources.getColor(R.color.color_C01444))
        d1.setDrawCircleHole(true)
        d1.setDrawValues(false)
        d1.setHighlightEnabled(true)
        d1.highLightColor = Color.TRANSPARENT
        val sets = ArrayList<ILineDataSet>()
        sets.add(d1)
        return LineData(sets)
    }

}
