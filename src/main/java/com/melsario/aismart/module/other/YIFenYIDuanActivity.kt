/*
 * Shows a score-segment table for one province, year and subject group: a line chart of how many
 * students sit at each score, a range-filtered list below it, and the student count, rank range
 * and earlier-year equivalent scores for the score the user picks. Loading runs as a chain of
 * requests. The years for provinceId come first, then the subject groups for levelYear, then all
 * segment rows, and each response handler sets the next request's field before calling onward. The
 * three picker popups each change one of provinceId, levelYear or speciality, blank the shown data
 * through resetScoreData and restart the chain from the matching step. Once rows arrive, setData
 * sorts them by score descending and scoreMap ties chart x indices to scores, while segmentAllMap
 * ties scores back to rows. That way chart taps, the search button and the range chips all resolve
 * to the same SegmentAll rows.
 */
package com.melsario.aismart.module.other

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melsario.aismart.R
import com.melsario.aismart.adapter.FenduanProvinceAdapter
import com.melsario.aismart.adapter.FenduanSubjectAdapter
import com.melsario.aismart.adapter.YearAdapter
import com.melsario.aismart.adapter.YiFenYiDuanAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.FenduanSubject
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.SegmentAll
import com.melsario.aismart.bean.Year
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_yifen_yiduan.*

class YIFenYIDuanActivity : BaseActivity() {


    // Each picker popup is rebuilt every time it opens. These hold the current instance so its
    // close icon, background tap and item click can dismiss it.
    private var yearPopWindow: PopupWindow? = null
    private var provincePopWindow: PopupWindow? = null
    private var subjectPopWindow: PopupWindow? = null

    // Builders behind the popups above, replaced together with them on each open.
    private var yearPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private var provincePopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    private var subjectPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null

    // Assigned only when the matching popup is first built. Reading one before that throws
    // UninitializedPropertyAccessException.
    private lateinit var mProvinceAdapter: FenduanProvinceAdapter
    private lateinit var mYearAdapter: YearAdapter
    private lateinit var mSubjectAdapter: FenduanSubjectAdapter

    // Request parameter maps kept for the activity's life. Each request overwrites its own keys
    // just before sending, so old values are replaced rather than accumulated.
    var map: MutableMap<String, Any> = mutableMapOf()
    var yearMap: MutableMap<String, Any> = mutableMapOf()
    var subjectMap: MutableMap<String, Any> = mutableMapOf()

    // Starting filter used when no logged-in customer prefills it. The year and subject responses
    // can replace levelYear and speciality, and score is re-read from et_score before each segment
    // request.
    var provinceId = 381
    var levelYear: String = "2023"
    var speciality = "1,2,4,5,6,7,8,9,10"
    var score = "550"
    var scoreLevel = ""

    // Chart points. setData rebuilds this list with x as the row's position in the score-sorted
    // list and y as its student count.
    var entryList: MutableList<Entry> = mutableListOf()


    // Rows of the latest segment request. setData sorts this list in place by score descending,
    // and resetScoreData empties it.
    var segmentAll: MutableList<SegmentAll> = mutableListOf()
    // Score to row, rebuilt on each successful segment request. If two rows share a score, the
    // later one in the list wins.
    var segmentAllMap:MutableMap<Int, SegmentAll> = mutableMapOf()

    // Lists behind the three popups, replaced by each fetch that opens a popup. Their check flags
    // mark the current choice.
    private var mProvinceList: MutableList<Province2> = mutableListOf()
    var mYearList: MutableList<Year> = mutableListOf()
    var mSubjectList: MutableList<FenduanSubject> = mutableListOf()

    // 图表x轴下标对应的分数
    var scoreMap: MutableMap<Int, Int> = mutableMapOf()

    // Captured in initChart so the search handler and the value-selected listener can clear limit
    // lines without going through chart.xAxis.
    var xAxis: XAxis? = null
    var bottomAdapter: YiFenYiDuanAdapter? = null

    // Wires the controls, prefills the filter from a stored customer, starts the year, subject and
    // segment request chain, then sets up the chart and the range chips.
    override fun initView() {

        iv_back.setOnClickListener {
            finish()
        }

        iv_search.setOnClickListener {
            // Only rows whose score equals this text as an integer update the panel. Text that is
            // not a number, or a score with no row, leaves every label as it was.
            score = et_score.text?.trim().toString()
            for (item in segmentAll) {
                if (item.score == score.toIntOrNull()) {
                    tv_current_score.text = score + "分"

                    tv_current_count.text = item.student + "人"

                    tv_current_rank.text = item.startRank.toString() + "~" + item.endRank + "名"

                    //日期
                    tv_scoreYear_score.text = item.score.toString() + "分"
                    tv_scoreYear_year.text = " (" + item.levelYear.toString() + ")"

                    tv_scoreYear_score.visibility = View.VISIBLE
                    tv_scoreYear_year.visibility = View.VISIBLE

                    // The two earlier-year scores are labelled with the year computed from the
                    // row. For levelYear 2023, scoreYear1 is shown as "(2022)" and scoreYear2 as
                    // "(2021)". A null value hides both its views.
                    if (item.scoreYear1 == null) {
                        tv_scoreYear1_score.visibility = View.GONE
                        tv_scoreYear1_year.visibility = View.GONE
                    } else {
                        tv_scoreYear1_score.text = (item.scoreYear1 ?: "--") + "分"
                        tv_scoreYear1_year.text = " (" + (item.levelYear - 1).toString() + ")"

                        tv_scoreYear1_score.visibility = View.VISIBLE
                        tv_scoreYear1_year.visibility = View.VISIBLE
                    }

                    if (item.scoreYear2 == null) {
                        tv_scoreYear2_score.visibility = View.GONE
                        tv_scoreYear2_year.visibility = View.GONE
                    } else {
                        tv_scoreYear2_score.text = (item.scoreYear2 ?: "--") + "分"
                        tv_scoreYear2_year.text = " (" + (item.levelYear - 2).toString() + ")"

                        tv_scoreYear2_score.visibility = View.VISIBLE
                        tv_scoreYear2_year.visibility = View.VISIBLE
                    }

                    // By this point score parses, since a row matched its toIntOrNull(). The loop
                    // finds the chart index whose mapped score equals it and highlights that point
                    // in data set 0.
                    xAxis?.removeAllLimitLines()

                    scoreMap.forEach() {
                        if (it.value == score.toInt()) {
                            var index = it.key.toFloat()
                            chart.highlightValue(index, 0)
                        }
                    }
                    chart.invalidate()
                }
            }

        }

        // The bottom list is filled by selectSegmentAll and the range chips, so the adapter must
        // exist before the first request returns.
        bottomAdapter = YiFenYiDuanAdapter()
        recycler.adapter = bottomAdapter

        // The stored customer is JSON read with Gson. If parsing throws, mDcustomer stays null and
        // only the default score is put in the field.
        if (SpUtil.getBoolean("isLogin")) {
            if (SpUtil.getString("dcustomer") != null) {
                var json = SpUtil.getString("dcustomer")

                mDcustomer = try {
                    val type = object : TypeToken<Dcustomer>() {}.type
                    Gson().fromJson<Dcustomer>(json, type)
                } catch (e: Exception) {
                    println("try exception," + e.message)
                    null
                }


                // Only a customer with updateFlag "1" overrides the default province, year,
                // subject and score shown on screen.
                if (mDcustomer?.updateFlag == "1") {

                    score = mDcustomer?.estimateScore.toString()
                    et_score.setText(score)

                    // schoolProvinceId must be non-null here, or the `!!` throws.
                    provinceId = mDcustomer?.schoolProvinceId!!
                    tv_province.text = mDcustomer?.regionName

                    levelYear = mDcustomer?.className.toString()
                    tv_year.text = levelYear

                    speciality = mDcustomer?.subjectType.toString()
                    tv_subject.text = mDcustomer?.subjectTypeStr.toString()

                    // A one-character subjectType picks between two labels: "1" shows 文科 with
                    // speciality "1", and any other character shows 理科 with "2". Longer values
                    // such as "4,7,8" check for "7" before "4", so that value becomes 首选物理 with
                    // "7". With neither digit present, subjectTypeStr and the full subjectType
                    // stay. getfenduanSubject(0) may still replace this choice with 综合.
                    if (mDcustomer?.subjectType?.length == 1) {
                        if (mDcustomer?.subjectType == "1") {
                            tv_subject.text = "文科"
                            speciality = "1"
                        } else {
                            tv_subject.text = "理科"
                            speciality = "2"
                        }
                    } else {
                        if (mDcustomer?.subjectType?.contains("7") == true) {
                            tv_subject.text = "首选物理"
                            speciality = "7"
                        } else if (mDcustomer?.subjectType?.contains("4") == true) {
                            tv_subject.text = "首选历史"
                            speciality = "4"
                        }
                    }

                } else {
                    // Without a usable customer, the default score "550" fills the field and the
                    // chain below supplies the year and subject.
                    et_score.setText(score)
                }

            }
        } else {
            et_score.setText(score)
        }



        // Flag 0 starts the first load chain. The year response picks levelYear and calls
        // getfenduanSubject(0), which calls selectSegmentAll.
        getfenduanYear(0)

        // Each picker fetches its list fresh and builds the popup only when the response arrives,
        // so a failed fetch opens nothing.
        ll_province.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                getfenduanProvince()
            }
        })

        ll_year.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                getfenduanYear(1)
            }
        })

        ll_subject.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // The subject list is requested per year, so no subject popup is opened while
                // levelYear is blank.
                if (levelYear == "") {
                    Toasty.normal(this@YIFenYIDuanActivity, "请选择年份").show();
                    return
                }

                getfenduanSubject(1)
            }
        })


        // Listeners, axes and formatters are set before any data arrives, so the first setData
        // draws with them in place.
        initChart()

        // Chip positions 0 to 3 match the inclusive score ranges filtered in the listener below.
        var labelsList = mutableListOf<String>()
        labelsList.add("750-600")
        labelsList.add("599-500")
        labelsList.add("499-400")
        labelsList.add("399-0")
        labels.setLabels(
            labelsList
        ) { label, index, data ->
            data
        }
        // Chip 0 starts selected to match the 600..750 rows that selectSegmentAll puts in the
        // bottom list on each load.
        labels.setSelects(0)

        // Filters the current rows into a new list for the bottom adapter. Ranges are inclusive,
        // so a score of 599 falls under chip 1 and 600 under chip 0. Rows above 750 or below 0
        // appear under no chip.
        labels.setOnLabelSelectChangeListener { label, data, isSelect, position ->

            when (position) {

                0 -> {
                    var list = ArrayList<SegmentAll>()

                    for (item in segmentAll) {
                        if (item.score in 600..750) {
                            list.add(item)
                        }
                    }
                    bottomAdapter?.setList(list)
                }

                1 -> {
                    var list = ArrayList<SegmentAll>()
                    for (item in segmentAll) {
                        if (item.score in 500..599) {
                            list.add(item)
                        }
                    }
                    bottomAdapter?.setList(list)
                }

                2 -> {
                    var list = ArrayList<SegmentAll>()
                    for (item in segmentAll) {
                        if (item.score in 400..499) {
                            list.add(item)
                        }
                    }
                    bottomAdapter?.setList(list)
                }

                3 -> {
                    var list = ArrayList<SegmentAll>()
                    for (item in segmentAll) {
                        if (item.score in 0..399) {
                            list.add(item)
                        }
                    }
                    bottomAdapter?.setList(list)
                }
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_yifen_yiduan
    }

    fun selectSegmentAll() {

        // The loading dialog is hidden in onNext and in onError, so both paths close it.
        YUtils.showLoading(this, "");
        // The score is read from the field untrimmed and sent along with the current province,
        // year and subject selection.
        score = et_score.text.toString()

        map["provinceId"] = provinceId
        map["levelYear"] = levelYear
        map["speciality"] = speciality
        map["score"] = score

        RetrofitService.getApiService().selectSegmentAll(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<SegmentAll>>> {
                override fun onSubscribe(d: Disposable) {

                }

                // A failed request hides the loading dialog opened above and shows a short message.
                override fun onError(e: Throwable) {
                    YUtils.hideLoading()
                    Toasty.normal(this@YIFenYIDuanActivity, "加载失败").show()
                }
                override fun onNext(t: BaseBean<List<SegmentAll>>) {

                    YUtils.hideLoading()

                    if (t.status === 1) {
                        // The bottom list is rebuilt from the 600..750 rows to match chip 0 being
                        // selected. It is built before the list is reordered.
                        segmentAll = t.data.toMutableList();
                        var list = ArrayList<SegmentAll>()
                        for (item in segmentAll) {
                            if (item.score in 600..750) {
                                list.add(item)
                            }
                        }
                        bottomAdapter?.setList(list)

                        // Reverses the order the server returned. setData later sorts the same
                        // list by score descending, so that sort decides the final order.
                        segmentAll.reverse()

                        segmentAllMap.clear()
                        entryList.clear()

                        // While each row is indexed by score, the row matching the entered score
                        // also fills the detail panel, using the same rules as the search button.
                        for (item in segmentAll) {
                            if (item.score == score.toIntOrNull()) {
                                tv_current_score.text = score + "分"

                                tv_current_count.text = item.student + "人"

                                tv_current_rank.text = item.startRank.toString() + "~" + item.endRank + "名"

                                //日期
                                tv_scoreYear_score.text = item.score.toString() + "分"
                                tv_scoreYear_year.text = " (" + item.levelYear.toString() + ")"

                                tv_scoreYear_score.visibility = View.VISIBLE
                                tv_scoreYear_year.visibility = View.VISIBLE

                                if (item.scoreYear1 == null) {
                                    tv_scoreYear1_score.visibility = View.GONE
                                    tv_scoreYear1_year.visibility = View.GONE
                                } else {
                                    tv_scoreYear1_score.text = (item.scoreYear1 ?: "--") + "分"
                                    tv_scoreYear1_year.text = " (" + (item.levelYear - 1).toString() + ")"

                                    tv_scoreYear1_score.visibility = View.VISIBLE
                                    tv_scoreYear1_year.visibility = View.VISIBLE
                                }

                                if (item.scoreYear2 == null) {
                                    tv_scoreYear2_score.visibility = View.GONE
                                    tv_scoreYear2_year.visibility = View.GONE
                                } else {
                                    tv_scoreYear2_score.text = (item.scoreYear2 ?: "--") + "分"
                                    tv_scoreYear2_year.text = " (" + (item.levelYear - 2).toString() + ")"

                                    tv_scoreYear2_score.visibility = View.VISIBLE
                                    tv_scoreYear2_year.visibility = View.VISIBLE
                                }


                            }
                            segmentAllMap[item.score] = item
                            entryList.add(Entry(item.score.toFloat(), item.student.toFloat()))
                        }
                        // Draws the chart from segmentAll. setData rebuilds entryList itself, so
                        // the entries added in this loop are replaced.
                        setData()
                    }
                }

                override fun onComplete() {

                }
            })
    }

    fun getfenduanProvince() {

        // A failed request is ignored and opens no popup. On success the province list is replaced
        // and its popup is built and shown.
        RetrofitService.getApiService().getfenduanProvince()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<Province2>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(t: BaseBean<List<Province2>>) {

                    if (t.status === 1) {
                        mProvinceList = t.data.toMutableList();

                        initProvincePopupWindow()
                    }
                }

                override fun onComplete() {

                }
            })
    }


    // Customer read from SpUtil in initView. It stays null when not logged in, when nothing is
    // stored or when parsing fails.
    var mDcustomer: Dcustomer? = null

    // flag 0: first load, choose a year and chain to getfenduanSubject(0). flag 2: after a
    // province change, take the first year and chain to getfenduanSubject(2). Any other value,
    // such as 1: open the year picker.
    fun getfenduanYear(flag: Int) {
        yearMap["provinceId"] = provinceId

        RetrofitService.getApiService().getfenduanYear(yearMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<String>>> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(t: BaseBean<List<String>>) {

                    if (t.status === 1) {

                        if (flag == 0) {
                            // For example, with years ["2024", "2023"] a customer className of
                            // "2023" keeps 2023, while "2019" is not listed and falls back to
                            // "2024".
                            if (mDcustomer != null) {


                                var isInList = false
                                for (itemStr in t.data) {

                                    if ((mDcustomer?.className) == itemStr) {

                                        isInList = true
                                    }
                                }

                                if (isInList == true) {


                                    // Reached only when className equals one of the returned
                                    // strings, so it is one of the listed years.
                                    levelYear = (mDcustomer?.className?.toInt()).toString()
                                    tv_year.text = levelYear
                                } else {
                                    // An empty year list keeps the current levelYear.
                                    levelYear = t.data.firstOrNull() ?: levelYear
                                    tv_year.text = levelYear
                                }

                            } else {

                                levelYear = t.data.firstOrNull() ?: levelYear
                                tv_year.text = levelYear
                            }


                            getfenduanSubject(0)
                        } else if (flag == 2) {
                            // An empty year list ends the chain here, leaving the data that
                            // resetScoreData cleared.
                            if (t.data.size > 0) {
                                levelYear = t.data[0]
                                tv_year.text = levelYear
                                getfenduanSubject(2)
                            }
                        } else {
                            // The picker works on Year objects so each entry can carry the check
                            // flag set when the popup is built.
                            var list = mutableListOf<Year>()
                            for (item in t.data) {
                                var i = Year(item, 0)
                                list.add(i)
                            }
                            mYearList = list

                            initYearPopupWindow()
                        }
                    }
                }

                override fun onComplete() {

                }
            })

    }

    // flag 0: keep speciality unless a 综合 group exists, then load segments. flag 2: take the first
    // group, prefer 综合 if listed, then load segments. Any other value: open the subject picker.
    fun getfenduanSubject(flag: Int) {
        subjectMap["provinceId"] = provinceId
        subjectMap["levelYear"] = levelYear

        RetrofitService.getApiService().getfenduanSubject(subjectMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<FenduanSubject>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(t: BaseBean<List<FenduanSubject>>) {

                    if (t.status === 1) {

                        if (flag == 0) {

                            // If no group is named 综合, speciality keeps whatever initView set,
                            // whether the default or the customer's choice.
                            for (item in t.data) {
                                if (item.name == "综合") {
                                    tv_subject.text = "综合"
                                    speciality = item.value
                                }
                            }


                            selectSegmentAll()
                        } else if (flag == 2) {

                            // The first entry is the fallback and a later 综合 entry overrides it.
                            // The response needs at least one entry for t.data[0].
                            tv_subject.text = t.data[0].name
                            speciality = t.data[0].value

                            for (item in t.data) {
                                if (item.name == "综合") {
                                    tv_subject.text = "综合"
                                    speciality = item.value
                                }
                            }

                            selectSegmentAll()
                        } else {

                            // The popup's check flags are set from speciality when it is built.
                            mSubjectList = t.data.toMutableList();
                            initSubjectPopupWindow()
                        }
                    }
                }

                override fun onComplete() {

                }
            })

    }


    /**
     * 选择省份弹框
     */
    private fun initProvincePopupWindow() {
        // Inflates a full-screen grid of provinces with the current one checked. Choosing one sets
        // provinceId, blanks the shown data and restarts the chain at the year step.
        val builder = CommonPopupWindow.PopupWindowBuilder(this)
        val view = View.inflate(this, R.layout.pop_province_layout, null)
        view?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
            provincePopWindow?.dismiss()
        }

        // Tapping the background outside the list closes the popup.
        view?.setOnClickListener {
            provincePopWindow?.dismiss()
        }

        val recyclerPop: RecyclerView? = view?.findViewById(R.id.recycler_pop)
        val adapter = FenduanProvinceAdapter()
        adapter.animationEnable = true
        // Exactly one province gets check 1. The rest are set to 0 so the grid shows a single
        // selection.
        adapter.setOnItemClickListener { adapter, view, position ->

            for (i in 0 until mProvinceList.size) {
                if (i == position) {
                    mProvinceList[i].check = 1
                } else {
                    mProvinceList[i].check = 0
                }
                mProvinceAdapter.notifyDataSetChanged()
            }

            tv_province.text = mProvinceList[position].regionName
            provinceId = mProvinceList[position].id
            // The year request only delivers on the main thread after this handler returns. So
            // resetScoreData runs first, and the chain's new data is drawn after the clear rather
            // than wiped by it.
            getfenduanYear(2)

            resetScoreData()

            provincePopWindow?.dismiss()
        }
        mProvinceAdapter = adapter

        // Marks the province currently in provinceId. Other entries keep the check value they came
        // with.
        for (item in mProvinceList) {
            if (item.id == provinceId) {
                item.check = 1
            }
        }
       
        recyclerPop?.layoutManager = GridLayoutManager(this, 3)
        recyclerPop?.adapter = mProvinceAdapter
        mProvinceAdapter.setList(mProvinceList)

        builder.setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                println("关闭了")
            }

        provincePopupWindowBuilder = builder

        // create() builds the window from the builder's settings, and its PopupWindow is kept so
        // the handlers above can dismiss it.
        provincePopWindow = provincePopupWindowBuilder?.create()?.popupWindow

        if (provincePopWindow?.isShowing == true) {
            return
        }
        provincePopWindow?.showAsDropDown(root_layout)


    }



    /**
     * 重置分数数据
     */
    fun resetScoreData() {
        // fitScreen undoes any drag offset, and clear drops the chart's data, so it draws the
        // empty noDataText set in initChart until new rows arrive.
        chart.fitScreen()
        chart.data?.clearValues()
        chart.notifyDataSetChanged()
        chart.clear()
        chart.invalidate()


        // Every detail label gets a "--" placeholder, but the views' visibility is left unchanged.
        tv_current_score.text = "--分"

        tv_current_count.text = "--人"

        tv_current_rank.text = "--~--名"

        //日期
        tv_scoreYear_score.text = "--分"
        tv_scoreYear1_score.text = "--分"
        tv_scoreYear2_score.text = "--分"

        tv_scoreYear_year.text = " (--)"
        tv_scoreYear1_year.text = " (--)"
        tv_scoreYear2_year.text = " (--)"

        // The list is emptied in place and handed to the bottom adapter, so the table shows no
        // rows. scoreMap and segmentAllMap stay until the next segment request rebuilds them.
        segmentAll.clear()
        bottomAdapter?.setList(segmentAll)
    }

    /**
     * 选择年份弹框
     */
    internal fun initYearPopupWindow() {
        // Same flow as the province picker: a full-screen three-column grid with the current
        // levelYear checked. Picking one reloads subjects and segments for that year.
        val builder = CommonPopupWindow.PopupWindowBuilder(this)
        val view = View.inflate(this, R.layout.pop_year, null)
        view?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
            yearPopWindow?.dismiss()
        }
        view?.setOnClickListener {
            yearPopWindow?.dismiss()
        }

        // An empty click listener makes this panel consume taps, so touches inside it do not reach
        // the root view's dismiss handler.
        view?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {

        }
        builder.setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)

        yearPopupWindowBuilder = builder
        yearPopWindow = yearPopupWindowBuilder?.create()?.popupWindow

        val recyclerPop: RecyclerView? = view?.findViewById(R.id.recycler_pop)
        val adapter = YearAdapter()
        adapter.animationEnable = true
        // The choice is applied to levelYear before getfenduanSubject(2) reads it into subjectMap.
        adapter.setOnItemClickListener { adapter, view, position ->

            for (i in 0 until mYearList.size) {
                if (i == position) {
                    mYearList[i].check = 1
                } else {
                    mYearList[i].check = 0
                }
            }
            mYearAdapter.notifyDataSetChanged()


            levelYear = mYearList[position].year
            tv_year.text = levelYear


            yearPopWindow?.dismiss()

            // As with the province picker, the async subject request returns after resetScoreData
            // has cleared the chart, so the new data is not wiped.
            getfenduanSubject(2)

            resetScoreData()
        }
        mYearAdapter = adapter

        // The year list is freshly built on each open, so only the entry equal to levelYear ends
        // up checked.
        for (item in mYearList) {
            if (item.year == levelYear) {
                item.check = 1
            }
        }
        recyclerPop?.layoutManager = GridLayoutManager(this, 3)
        recyclerPop?.adapter = mYearAdapter
        mYearAdapter.setList(mYearList)

        if (yearPopWindow?.isShowing == true) {
            return
        }
        yearPopWindow?.showAsDropDown(root_layout)

    }

    /**
     * 选择科目弹框
     */
    internal fun initSubjectPopupWindow() {
        // Reuses the province popup layout with a new title and a two-column grid. Picking a group
        // sets speciality and reloads only the segments, since the year is unchanged.
        val builder = CommonPopupWindow.PopupWindowBuilder(this)

        val view = View.inflate(this, R.layout.pop_province_layout, null)
        view?.findViewById<ImageView>(R.id.iv_pop_close)?.setOnClickListener {
            subjectPopWindow?.dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_title)?.text = "请选择科目"

        view?.setOnClickListener {
            subjectPopWindow?.dismiss()
        }

        // Consumes taps inside the panel so they do not fall through to the root view's dismiss
        // listener.
        view?.findViewById<LinearLayout>(R.id.ll_chose)?.setOnClickListener {

        }
        val recyclerPop: RecyclerView? = view?.findViewById(R.id.recycler_pop)
        val adapter = FenduanSubjectAdapter()
        adapter.animationEnable = true
        // speciality is set from the chosen group before selectSegmentAll copies it into the
        // request map.
        adapter.setOnItemClickListener { adapter, view, position ->


            for (i in 0 until mSubjectList.size) {
                if (i == position) {
                    mSubjectList[i].check = 1
                } else {
                    mSubjectList[i].check = 0
                }
                mSubjectAdapter.notifyDataSetChanged()
            }


            tv_subject.text = mSubjectList[position].name
            speciality = mSubjectList[position].value

            subjectPopWindow?.dismiss()

            // Clears the old chart and list first, then requests segments for the new subject
            // group.
            resetScoreData()

            selectSegmentAll()

        }
        mSubjectAdapter = adapter

        // Groups are matched by value, so the checked entry is the one whose value equals the
        // current speciality string.
        for (item in mSubjectList) {
            if (item.value == speciality) {
                item.check = 1
            }
        }
        recyclerPop?.layoutManager = GridLayoutManager(this, 2)
        recyclerPop?.adapter = mSubjectAdapter
        mSubjectAdapter.setList(mSubjectList)



        builder.setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener {
                println("关闭了")
            }
        subjectPopupWindowBuilder = builder

        subjectPopWindow = subjectPopupWindowBuilder?.create()?.popupWindow

        if (subjectPopWindow?.isShowing == true) {
            return
        }
        subjectPopWindow?.showAsDropDown(root_layout)
    }

    /**
     * 图表
     */
    fun initChart() {

        // Tapping or dragging over the chart selects an entry. Its x is a chart index that
        // resolves through scoreMap to a score and then through segmentAllMap to a row.
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {

                xAxis?.removeAllLimitLines()

                // For example, x 3.0 becomes index 3, scoreMap gives the fourth-highest score such
                // as 697, and segmentAllMap gives that row. A missing link yields null and nothing
                // changes.
                var data = segmentAllMap[scoreMap[e?.x?.toInt()]]

                if (data != null) {
                    tv_current_score.text = data.score.toString() + "分"

                    tv_current_count.text = data.student + "人"

                    tv_current_rank.text = data.startRank.toString() + "~" + data.endRank + "名"

                    //日期
                    tv_scoreYear_score.text = data.score.toString() + "分"
                    tv_scoreYear_year.text = " (" + data.levelYear.toString() + ")"

                    tv_scoreYear_score.visibility = View.VISIBLE
                    tv_scoreYear_year.visibility = View.VISIBLE

                    if (data.scoreYear1 == null) {
                        tv_scoreYear1_score.visibility = View.GONE
                        tv_scoreYear1_year.visibility = View.GONE
                    } else {
                        tv_scoreYear1_score.text = (data.scoreYear1 ?: "--") + "分"
                        tv_scoreYear1_year.text = " (" + (data.levelYear - 1).toString() + ")"

                        tv_scoreYear1_score.visibility = View.VISIBLE
                        tv_scoreYear1_year.visibility = View.VISIBLE
                    }

                    if (data.scoreYear2 == null) {
                        tv_scoreYear2_score.visibility = View.GONE
                        tv_scoreYear2_year.visibility = View.GONE
                    } else {
                        tv_scoreYear2_score.text = (data.scoreYear2 ?: "--") + "分"
                        tv_scoreYear2_year.text = " (" + (data.levelYear - 2).toString() + ")"

                        tv_scoreYear2_score.visibility = View.VISIBLE
                        tv_scoreYear2_year.visibility = View.VISIBLE
                    }

                    // Copies the selected score into the input field, so a later search or segment
                    // request uses the point the user picked.
                    score = data.score.toString()
                    et_score.setText(score)
                }


            }

            override fun onNothingSelected() {

            }
        })

        // While a chart gesture runs, the enclosing nested_scroll_view stops scrolling, so
        // horizontal drags along the chart move the highlight instead of the page. Scrolling is
        // turned back on when the gesture ends.
        chart.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                nested_scroll_view.setScrollingEnabled(false)
            }

            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                nested_scroll_view.setScrollingEnabled(true)

            }

            override fun onChartLongPressed(me: MotionEvent?) {
            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
            }

            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {

            }
        }


        chart.setTouchEnabled(true)
        // A max visible value count of 0 keeps per-point value labels off at any zoom.
        chart.setMaxVisibleValueCount(0) //不显示value值
        chart.setDragEnabled(true)//是否允许拖拽
        chart.setScaleEnabled(false)//是否允许缩放
        // The line data set is bound to the right axis, so this minimum keeps student counts
        // plotted from zero even though that axis is hidden.
        chart.axisRight.axisMinimum = 0f

        chart.axisRight.isEnabled = false //不显示右侧坐标轴

        chart.legend.isEnabled = false //不显示图例

        chart.description.isEnabled = false //不显示描述

        chart.setDrawGridBackground(false) //是否显示表格颜色

        chart.setPinchZoom(false)

        chart.setBackgroundColor(Color.WHITE)

        // Animates the line from left to right over 750 ms whenever the chart next draws.
        chart.animateX(750); // 立即执行的动画 x轴


        // With highlight-per-drag on, dragging moves the highlight and fires onValueSelected for
        // each point passed. The 0.99 friction lets a fling keep gliding for a long time.
        chart.setHighlightPerDragEnabled(true);
        chart.setDragDecelerationEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.99f);

        //EmptyView 没有数据时
        chart.setNoDataText("")
        // Extra bottom space keeps the "分" labels on the bottom x axis from being clipped.
        chart.setExtraBottomOffset(16f)
        chart.xAxis.apply {
            this@YIFenYIDuanActivity.xAxis = this
            // 设置X轴上每个坐标的字体大小
            textSize = 10f;
            setGridColor(Color.rgb(197, 197, 197))
            textColor = resources.getColor(R.color.black);
            setDrawGridLines(false);// 是否绘制坐标轴上的网格线（背景里面的）
            setDrawAxisLine(false)
            // Forcing exactly two labels puts them at the axis ends, which after setData's sort
            // are the highest and the lowest score.
            setLabelCount(2, true);//设置坐标轴分层及均分
            position = XAxis.XAxisPosition.BOTTOM;//坐标轴位置
            setDrawAxisLine(false)

            // Labels show the score behind an x index, not the index itself. For example, index 0
            // after sorting shows the top score, such as "750分".
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return scoreMap[value.toInt()].toString() + "分"
                }
            }
        }

        chart.axisLeft.apply {
            textColor = resources.getColor(R.color.black);
            setGridColor(Color.rgb(240, 240, 240))
            enableGridDashedLine(8f, 8f, 0f);// 绘制虚线
            gridLineWidth = 1f // 设置网格线宽
            axisMinimum = 0f;
            setDrawGridLines(true);// 是否绘制坐标轴上的网格线（背景里面的）
            setLabelCount(5, true);//设置坐标轴分层及均分
            setDrawAxisLine(false)


            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString() + "人   "
                }
            }

            // The left axis starts at zero and its top value is labelled, so the five forced
            // labels span 0 to the maximum count.
            setStartAtZero(true);//是否从原点开始绘制
            setDrawTopYLabelEntry(true);
        }

    }

    // Sorts the rows by score descending and numbers them from 0, so chart x values are positions
    // rather than scores. It then loads them into the existing data set or creates a styled one on
    // first use.
    private fun setData() {

        // values is the same list object as segmentAll, so this sort reorders segmentAll too.
        val values = segmentAll
        if (values.size > 1) {
            values.sortByDescending { it.score }
        }

        entryList.clear()
        scoreMap.clear()
        var index = 0

        // For example, sorted scores [700, 699, 698] give scoreMap {0=700, 1=699, 2=698} and
        // entries at x 0, 1 and 2. Each entry carries its score as data, and its student count is
        // y.
        for (item in segmentAll) {
            scoreMap[index] = item.score
            entryList.add(Entry(index.toFloat(), item.student.toFloat(), item.score))
            index++
        }


        when {
            // When a data set already exists, only its values are swapped and the chart is told
            // its data changed. The styling and the closing search click below are skipped.
            chart.data != null && chart.data.dataSetCount > 0 -> {
                val dataSetByIndex: ILineDataSet? =
                    chart.data.getDataSetByIndex(0)
                val set1 = dataSetByIndex as LineDataSet
                set1.values = entryList
                chart.data.notifyDataChanged()
                chart.notifyDataSetChanged()
            }

            else -> {
                val set1: LineDataSet?


                set1 = LineDataSet(entryList, "DataSet 2")

                // The line is filled, has no visible circles, and is highlighted with a dashed
                // vertical line only. Its color comes from R.color.orchid.
                set1.axisDependency = YAxis.AxisDependency.RIGHT;
                //曲线颜色
                set1.color = resources.getColor(R.color.orchid);
                set1.setCircleColor(resources.getColor(R.color.orchid));
                set1.lineWidth = 1f // 线宽
                set1.circleRadius = 0f // 显示的圆形大小
                set1.setCircleColor(Color.TRANSPARENT)
                set1.setDrawCircleHole(false);
                set1.setFillAlpha(65);
                set1.setFillColor(resources.getColor(R.color.orchid));
                set1.setDrawFilled(true)
                set1.setHighLightColor(resources.getColor(R.color.orchid))
                set1.isHighlightEnabled = true
                set1.setDrawHorizontalHighlightIndicator(false)
                set1.enableDashedHighlightLine(10f, 3f, 0f);
                set1.highlightLineWidth = 2f


                val lineData = LineData(set1)


                chart.data = lineData


                if (scoreMap.containsKey(score.toIntOrNull())) {
                    chart.highlightValue(scoreMap[score.toInt()]!!.toFloat(), 0)
                }

                chart.invalidate()


                // Runs the search handler for the current score, which fills the detail panel and
                // highlights the matching point now that scoreMap is built. This happens only on
                // this first-creation path.
                iv_search.performClick()
            }
        }
    }
}
