/*
 * Shows a table of batch rows and a multi-line score chart for a chosen province, year and
 * subject, with three popup pickers to change the choice. On start, initView seeds the three
 * choices from a stored customer record when a login is present. It then calls getbatchYears(0),
 * which settles the year and calls getbatchSubject(0). That call settles the subject and starts
 * both initChart, which ends in getChartData, and getBatchData. The fields provinceName, year and
 * subjectType are the shared state every request reads, so each picker writes its field before
 * firing the next request. Requests run on the io scheduler and deliver on the main thread, where
 * views change; responses with a status other than 1, and errors, leave the screen as it was.
 */
package com.melsario.aismart.module.other

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import com.melsario.aismart.R
import com.melsario.aismart.adapter.BatchColorAdapter
import com.melsario.aismart.adapter.BatchDataAdapter
import com.melsario.aismart.adapter.RadarProvinceAdapter
import com.melsario.aismart.adapter.YearAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.BatchData
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.Year
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The flag passed to getbatchYears and getbatchSubject decides between continuing a refresh chain
 * (0 at start-up, 2 after a province or year change) and opening a picker popup (any other value).
 * Every chain ends in getBatchData for the table and getChartData for the chart.
 */
class ShengKongXianActivity  : BaseActivity(){
    private var yearPopWindow: PopupWindow? = null
    /**
     * Rebuilt each time the year list arrives, together with yearPopWindow, so each opening shows
     * a fresh popup.
     */
    private var yearPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Assigned on every initYearPopupWindow run and read inside that popup's own item listener.
     */
    private lateinit var mYearAdapter: YearAdapter

    /**
     * Shared by the province and subject popups; whichever popup was built last owns it, and both
     * item listeners call notifyDataSetChanged through this field.
     */
    private lateinit var mProvinceAdapter: RadarProvinceAdapter
    private var provincePopWindow: PopupWindow? = null
    private var provincePopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null

    private var subjectPopWindow: PopupWindow? = null
    private var subjectPopupWindowBuilder: CommonPopupWindow.PopupWindowBuilder? = null

    /**
     * Replaced by each province response; an item's check is 1 when highlighted and 0 otherwise.
     */
    private var mProvinceList= mutableListOf<Year>()
    private var mYearList= mutableListOf<Year>()
    /**
     * Cleared and refilled in place on each subject response rather than replaced.
     */
    var mSubjectList= mutableListOf<Year>()

    var mBatchDataAdapter: BatchDataAdapter?= null
    /**
     * One inner list per chart series, as returned by getChartData; setData reverses each inner
     * list in place.
     */
    var dataList:MutableList<MutableList<BatchData>>?=null
    /**
     * Request bodies are reused across calls; each key is overwritten before every request.
     */
    private val batchSubjectMap: MutableMap<String, Any> = mutableMapOf()

    /**
     * The distinct years on the x axis, kept in ascending order by setData. An entry's x value is
     * its year's position in this set, and the axis formatter maps the position back to the year.
     */
    private var barXLabels: MutableSet<Int> =  mutableSetOf<Int>()
    /**
     * Series counter for setData, reset to 0 at its start and used to choose each series colour.
     */
    private var index = 0
    /**
     * Twenty colour resources listed twice, 40 entries in all; series n uses entry n % 40, so
     * series 0 and series 20 get the same colour.
     */
    var colorList: List<Int> = mutableListOf(R.color.color_254FEF, R.color.color_C01444, R.color.color_FABB46,
        R.color.color_EE8BEE, R.color.color_8B008B, R.color.color_4B0082, R.color.color_7B68EE, R.color.color_0000CD,
        R.color.color_4682B4, R.color.color_48D1CC, R.color.color_3CB371, R.color.color_98FB98, R.color.color_7FFF00,
        R.color.color_FAFA00, R.color.color_FFD700, R.color.color_FF8C00, R.color.color_FF4500, R.color.color_BC8F8F,
        R.color.color_D3D3D3, R.color.color_696969,
        R.color.color_254FEF, R.color.color_C01444, R.color.color_FABB46, R.color.color_EE8BEE,
        R.color.color_8B008B, R.color.color_4B0082, R.color.color_7B68EE, R.color.color_0000CD,
        R.color.color_4682B4, R.color.color_48D1CC, R.color.color_3CB371, R.color.color_98FB98,
        R.color.color_7FFF00, R.color.color_FAFA00, R.color.color_FFD700, R.color.color_FF8C00,
        R.color.color_FF4500, R.color.color_BC8F8F, R.color.color_D3D3D3, R.color.color_696969)

    var batchMap: MutableMap<String, Any> = mutableMapOf()
    var chartMap: MutableMap<String, Any> = mutableMapOf()

    /**
     * Defaults for the three choices when there is no stored customer or its updateFlag is not
     * "1"; start-up can still overwrite year and subjectType from the server lists.
     */
    var subjectType="综合"
    var provinceName="山东"
    var year = "2023"

    override fun attachLayoutRes(): Int = R.layout.activity_shengkongxian

    /**
     * First record parsed from the stored "dcustomer" string; it stays null without a login, which
     * makes getbatchYears(0) take the first returned year.
     */
    private var mDcustomer: Dcustomer? = null
    override fun initView(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The table adapter is created once; later responses replace its rows through setList.
        mBatchDataAdapter = BatchDataAdapter().apply {
            animationEnable = true
        }
        findViewById<RecyclerView>(R.id.recycler)?.adapter=mBatchDataAdapter
        // The pickers are seeded only when the session is logged in and a customer string is
        // stored.
        if (SpUtil.getBoolean("isLogin") && SpUtil.getString("dcustomer")!=null) {

            var dcustomers = SpUtil.getString("dcustomer")

            // Builds the runtime type ArrayList<Dcustomer> so Gson returns typed Dcustomer
            // elements rather than generic maps.
            var listType = `$Gson$Types`.newParameterizedTypeWithOwner(
                null,
                ArrayList::class.java,
                Dcustomer::class.java
            )
            // A single stored object is wrapped so it parses as a list
            var list = if (!dcustomers!!.trim().startsWith("[")) {
                Gson().fromJson<MutableList<Dcustomer>>("[$dcustomers]", listType)

            } else {
                Gson().fromJson<MutableList<Dcustomer>>(dcustomers, listType)

            }
            // Only the first record of the parsed list is used.
            mDcustomer = list[0]
            val updateFlag = mDcustomer?.updateFlag
            // Seeding happens only when updateFlag is exactly "1"; any other value keeps the
            // defaults above.
            if (updateFlag == "1"){
                // The character "省" is removed from the region name, so "山东省" becomes "山东", the
                // same form as the default provinceName.
                provinceName = mDcustomer?.regionName?.replace("省","").toString()
                findViewById<TextView>(R.id.tv_province).setText(provinceName)

                // className is taken as the year; getbatchYears(0) later keeps it only if the
                // server lists it for this province.
                year = mDcustomer?.className.toString()
                findViewById<TextView>(R.id.tv_year).setText(year)

                // subjectTypeStr is the fallback label; the branches below overwrite it when
                // subjectType matches one of their cases.
                subjectType = mDcustomer?.subjectTypeStr.toString()
                findViewById<TextView>(R.id.tv_subject).setText(subjectType)

                // A one-character subjectType chooses between two labels, while longer values are
                // searched for "7" and then "4".
                var isShuliWenke = mDcustomer?.subjectType?.length==1
                if (isShuliWenke){
                    // Example: "1" shows "文科", and any other single character, such as "2", shows
                    // "理科".
                    if (mDcustomer?.subjectType == "1"){
                        findViewById<TextView>(R.id.tv_subject).setText("文科")
                        subjectType = "文科"
                    } else{
                        findViewById<TextView>(R.id.tv_subject).setText("理科")
                        subjectType = "理科"
                    }
                } else{
                    // Example: a code containing both "7" and "4" shows "物理" because "7" is
                    // checked first; a code with neither keeps the subjectTypeStr label.
                    var isIncludeWuli = mDcustomer?.subjectType?.contains("7") == true
                    if (isIncludeWuli){
                        findViewById<TextView>(R.id.tv_subject).setText("物理")
                        subjectType = "物理"
                    } else{
                        var isIncludeLishi = mDcustomer?.subjectType?.contains("4") == true
                        if (isIncludeLishi){
                            findViewById<TextView>(R.id.tv_subject).setText("历史")
                            subjectType = "历史"
                        }
                    }
                }
            }

        }
        // Starts the start-up chain; the listeners below either open a popup or refresh after a
        // choice.
        getbatchYears(0)
        // Each tap fetches the province list again and builds a new popup from it.
        findViewById<RelativeLayout>(R.id.ll_province).setOnClickListener {
            getbatchProvince()
        }

        // Flag 1 reaches the else branch of getbatchYears, which opens the year popup instead of
        // continuing a chain.
        findViewById<RelativeLayout>(R.id.ll_year).setOnClickListener {
            getbatchYears(1)

        }

        // Flag 1 reaches the final else of getbatchSubject, which refills mSubjectList and opens
        // the subject popup.
        findViewById<RelativeLayout>(R.id.ll_subject).setOnClickListener {
            getbatchSubject(1)
        }

    }

    /**
     * Fetches the province names, wraps each as a Year item with check 0, and opens the province
     * popup, which itself highlights the current provinceName.
     */
    fun getbatchProvince(){
        RetrofitService.apiService.getbatchProvince()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<String>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(baseBean: BaseBean<List<String>>) {
                    if (baseBean!!.status ==1){
                        val provinceList: MutableList<Year> = mutableListOf()
                        baseBean!!.data.forEach {
                            provinceList.add(Year(it,0))
                        }
                        mProvinceList = provinceList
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
     * Fetches the years for the current provinceName; a null data field ends the call here. Flag 0
     * keeps the stored customer's year if it is listed, otherwise takes the first year, then
     * continues with getbatchSubject(0). Flag 2 always takes the first year and continues with
     * getbatchSubject(2). Any other flag opens the year popup.
     */
    fun getbatchYears(flag:Int){
        RetrofitService.apiService.getbatchYears(provinceName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ baseBean ->
                if (baseBean!!.data==null){
                    return@subscribe
                }
                when (flag) {
                    0->{
                        // Set when any returned year, compared by its string form, equals the
                        // stored className.
                        var isInclued = false
                        if (mDcustomer!=null){
                            baseBean!!.data?.forEach {
                                if (mDcustomer?.className == it.toString()){
                                    isInclued = true
                                }
                            }
                            if (isInclued){
                                // The matched className passes through Int and back to a string
                                // before it becomes the year.
                                year = mDcustomer?.className?.toInt().toString()
                                findViewById<TextView>(R.id.tv_year).setText(year)
                            } else{
                                year = baseBean!!.data[0]
                                findViewById<TextView>(R.id.tv_year).setText(year)
                            }
                        } else{
                            year = baseBean!!.data[0]
                            findViewById<TextView>(R.id.tv_year).setText(year)
                        }
                        getbatchSubject(0)

                    }
                    2->{
                        // After a province change the previous year may not apply, so the first
                        // listed year is chosen.
                        year = baseBean!!.data[0]
                        findViewById<TextView>(R.id.tv_year).setText(year)
                        getbatchSubject(2)

                    }
                    else->{
                        val yearList: MutableList<Year> = mutableListOf()
                        baseBean!!.data.forEach {
                            yearList?.add(Year(
                                it.toString(), 0))
                        }
                        mYearList = yearList
                        initYearPopupWindow()
                    }
                }
            }, { })
    }

    /**
     * Fetches the subjects for the current province and year. Flag 0 keeps the current
     * subjectType, flag 2 starts from the first listed subject, and both switch to "综合" when it is
     * listed, then redraw the chart and reload the table. Any other flag fills mSubjectList and
     * opens the subject popup.
     */
    fun getbatchSubject(flag:Int){
        batchSubjectMap["belongProvinceName"] = provinceName
        batchSubjectMap["year"] = year
        RetrofitService.apiService.getbatchSubject(batchSubjectMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<String>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(baseBean: BaseBean<List<String>>) {
                    if (baseBean!!.status ==1){
                        // Example with data ["物理","历史"]: flag 0 keeps the seeded subjectType and
                        // flag 2 selects "物理"; with ["历史","综合"] both flags select "综合".
                        if (flag ==0){
                            baseBean!!.data.forEach {
                                if (it == "综合"){
                                    findViewById<TextView>(R.id.tv_subject).setText("综合")
                                    subjectType = "综合"
                                }
                            }
                            // initChart ends in getChartData, so these two lines start the chart
                            // request and the table request, whose responses may arrive in either
                            // order.
                            initChart()
                            getBatchData()
                        } else if (flag ==2){
                            findViewById<TextView>(R.id.tv_subject).setText(baseBean!!.data[0].toString())
                            subjectType = baseBean!!.data[0].toString()
                            baseBean!!.data.forEach {
                                if (it == "综合"){
                                    findViewById<TextView>(R.id.tv_subject).setText("综合")
                                    subjectType = "综合"
                                }
                            }
                            initChart()
                            getBatchData()
                        }else{
                            // Cleared first so that repeated openings do not pile up duplicate
                            // entries.
                            mSubjectList.clear()
                            baseBean!!.data.forEach {
                                mSubjectList.add(Year(it,0))
                            }

                            initSubjectPopupWindow()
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
     * Builds and shows the full-screen province popup from mProvinceList. Picking an item moves
     * the check mark and sets provinceName. It then starts getbatchYears(2) to settle the year and
     * subject for the new province, and immediately empties the chart, the table and the series
     * legend, so old data is not shown while the requests run.
     */
    @SuppressLint("SetTextI18n")
    private fun initProvincePopupWindow() {
        val view = View.inflate(this, R.layout.pop_province_layout, null)
        val iv_pop_close = view?.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener { provincePopWindow?.dismiss() }
        // Tapping the dimmed area around the list dismisses the popup.
        view?.setOnClickListener { provincePopWindow?.dismiss() }
        val imgView = view?.findViewById<RecyclerView>(R.id.recycler_pop)
        mProvinceAdapter = RadarProvinceAdapter().apply {
            animationEnable = true
            setOnItemClickListener { adapter, view, position ->
                for (index in mProvinceList.indices) {
                    if (index == position) {
                        mProvinceList.get(index).check = 1
                    } else {
                        mProvinceList.get(index).check = 0
                    }
                    mProvinceAdapter.notifyDataSetChanged()
                }
                // In this list the Year item's year field carries the province name.
                findViewById<TextView>(R.id.tv_province).text = mProvinceList.get(position).year
                provinceName = mProvinceList.get(position).year.toString()
                getbatchYears(2)
                // fitScreen resets any zoom, clearValues drops the data sets and clear removes the
                // data, so the chart shows its empty-state text, which initChart sets to an empty
                // string.
                findViewById<LineChart>(R.id.chart).fitScreen()
                findViewById<LineChart>(R.id.chart)?.data?.clearValues()
                findViewById<LineChart>(R.id.chart).notifyDataSetChanged()
                findViewById<LineChart>(R.id.chart).clear()
                findViewById<LineChart>(R.id.chart).invalidate()
                // Both lists are emptied; the legend gets a new adapter holding an empty list
                // rather than clearing the old adapter.
                val list = mutableListOf<BatchData>()
                mBatchDataAdapter?.setList(list)
                val list2 = mutableListOf<BatchData>()
                var adapter = BatchColorAdapter().apply {
                    setList(list2)
                }
                findViewById<RecyclerView>(R.id.recycler_batch).adapter = adapter
                provincePopWindow?.dismiss()
            }
        }
        // Items arrive with check 0, so only names equal to the current provinceName start
        // highlighted.
        for (year in mProvinceList) {
            if (year.year == provinceName) {
                year.check = 1
            }
        }
        imgView?.layoutManager = GridLayoutManager(this@ShengKongXianActivity, 3)
        imgView?.adapter = mProvinceAdapter
        mProvinceAdapter!!.setList(mProvinceList)
        // The popup fills the screen, takes focus, closes on outside touches and dims the
        // background; it is shown anchored below root_layout.
        provincePopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@ShengKongXianActivity)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener { println("关闭了") }
        provincePopWindow = provincePopupWindowBuilder!!.create()?.popupWindow
        provincePopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))

    }

    /**
     * Builds the year popup from mYearList. Choosing a year updates year and its label, dismisses
     * the popup and calls getbatchSubject(2), which picks a subject for that year and reloads the
     * chart and table. The old table, legend and chart are cleared in the meantime.
     */
    private fun initYearPopupWindow() {

        val view = View.inflate(this, R.layout.pop_year, null)
        val iv_pop_close = view?.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener { yearPopWindow?.dismiss() }
        view?.setOnClickListener { yearPopWindow?.dismiss() }
        val ll_chose = view?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)
        // Swallow clicks inside the content area
        ll_chose?.setOnClickListener { }
        val imgView = view?.findViewById<RecyclerView>(R.id.recycler_pop)
        mYearAdapter = YearAdapter().apply {
            animationEnable = true
            setOnItemClickListener { adapter, view, position ->
                for (index in mYearList.indices) {
                    if (index == position) {
                        mYearList.get(index).check = 1
                    } else {
                        mYearList.get(index).check = 0
                    }

                }
                // Unlike the other two popups, the adapter is refreshed once after the loop rather
                // than on each pass.
                mYearAdapter.notifyDataSetChanged()
                year = mYearList.get(position).year.toString()
                findViewById<TextView>(R.id.tv_year).setText(year)
                yearPopWindow?.dismiss()
                getbatchSubject(2)
                val list = mutableListOf<BatchData>()
                mBatchDataAdapter?.setList(list)
                val list2 = mutableListOf<BatchData>()
                var adapter = BatchColorAdapter().apply {
                    setList(list2)
                }
                findViewById<RecyclerView>(R.id.recycler_batch).adapter = adapter

                findViewById<LineChart>(R.id.chart).fitScreen()
                findViewById<LineChart>(R.id.chart)?.data?.clearValues()
                findViewById<LineChart>(R.id.chart).notifyDataSetChanged()
                findViewById<LineChart>(R.id.chart).clear()
                findViewById<LineChart>(R.id.chart).invalidate()
            }
        }
        for (year in mYearList) {
            // The activity qualifier is needed because the loop variable named year hides the
            // field.
            if (year.year == this@ShengKongXianActivity.year) {
                year.check = 1
            }
        }
        imgView?.layoutManager = GridLayoutManager(this@ShengKongXianActivity, 3)
        imgView?.adapter = mYearAdapter
        mYearAdapter!!.setList(mYearList)
        yearPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@ShengKongXianActivity)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        yearPopWindow = yearPopupWindowBuilder!!.create()?.popupWindow
        yearPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))

    }

     /**
      * Builds the subject popup from mSubjectList, reusing the province layout and the
      * mProvinceAdapter field, with a new title and two columns. Picking a subject sets
      * subjectType and reloads the table and chart directly; province and year stay unchanged, so
      * no years or subjects are fetched again.
      */
     @SuppressLint("SetTextI18n")
     fun initSubjectPopupWindow() {
        val view = View.inflate(this, R.layout.pop_province_layout, null)
        val iv_pop_close = view?.findViewById<ImageView>(com.melsario.aismart.R.id.iv_pop_close)
        iv_pop_close?.setOnClickListener { subjectPopWindow?.dismiss() }
        val tv_title = view?.findViewById<TextView>(com.melsario.aismart.R.id.tv_title)
        tv_title?.setText("请选择科目")
        view?.setOnClickListener { subjectPopWindow?.dismiss() }
        val ll_chose = view?.findViewById<LinearLayout>(com.melsario.aismart.R.id.ll_chose)
        // Swallow clicks inside the content area
        ll_chose?.setOnClickListener { }
        val imgView = view?.findViewById<RecyclerView>(R.id.recycler_pop)
        mProvinceAdapter = RadarProvinceAdapter().apply {
            animationEnable = true
            setOnItemClickListener { adapter, view, position ->
                for (index in mSubjectList.indices) {
                    if (index == position) {
                        mSubjectList.get(index).check = 1
                    } else {
                        mSubjectList.get(index).check = 0
                    }
                    mProvinceAdapter.notifyDataSetChanged()

                }
                findViewById<TextView>(R.id.tv_subject).text = mSubjectList.get(position).year
                subjectType = mSubjectList.get(position).year.toString()

                // The chart is not cleared first; setData replaces its data when the response
                // arrives.
                getBatchData()
                getChartData()

                subjectPopWindow?.dismiss()
            }
        }
        // mSubjectList is rebuilt with check 0 before this runs, so only the current subjectType
        // starts highlighted.
        for (year in mSubjectList) {
            if (year.year == subjectType) {
                year.check = 1
            }
        }
        imgView?.layoutManager = GridLayoutManager(this@ShengKongXianActivity, 2)
        imgView?.adapter = mProvinceAdapter
        mProvinceAdapter!!.setList(mSubjectList)
        subjectPopupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this@ShengKongXianActivity)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
            .setOnDissmissListener { println("关闭了") }
        subjectPopWindow = subjectPopupWindowBuilder!!.create()?.popupWindow
        subjectPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.root_layout))

    }

    /**
     * Turns off the description, legend, grid background, dragging, scaling and pinch zoom, puts
     * the year labels at the bottom, fixes both y axes to 0–750 and then fetches the chart data.
     * Each refresh calls this again, which reapplies the settings and replays the 750 ms x
     * animation.
     */
    fun initChart(){
        findViewById<LineChart>(R.id.chart).getDescription().setEnabled(false)
        findViewById<LineChart>(R.id.chart).setTouchEnabled(true)
        findViewById<LineChart>(R.id.chart).setNoDataText("")
        findViewById<LineChart>(R.id.chart).getLegend().setEnabled(false)

        findViewById<LineChart>(R.id.chart).setDragEnabled(false)
        findViewById<LineChart>(R.id.chart).setScaleEnabled(false)
        findViewById<LineChart>(R.id.chart).setDrawGridBackground(false)

        findViewById<LineChart>(R.id.chart).setPinchZoom(false)
        findViewById<LineChart>(R.id.chart).setBackgroundColor(Color.WHITE)
        // Set animation speed in milliseconds
        findViewById<LineChart>(R.id.chart).animateX(750)
        val xAxis: XAxis = findViewById<LineChart>(R.id.chart).getXAxis()
        xAxis.setTextSize(11f)
        xAxis.setTextColor(resources.getColor(R.color.color_747474))
        xAxis.setGridColor(Color.rgb(197, 197, 197))
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setYOffset(-1f)
        // Label each x position with its year
        xAxis.setValueFormatter(object : ValueFormatter() {
            // Example: with barXLabels {2021, 2022, 2023}, value 1.0 gives "2022"; a position
            // outside the set gives an empty label.
            override fun getFormattedValue(value: Float): String {
                return barXLabels!!.elementAtOrNull(value.toInt())?.toString() ?: ""
            }
        })
        // The right axis is hidden, yet its range is still set here, and setData assigns every
        // series to this axis.
        findViewById<LineChart>(R.id.chart).getAxisRight().setEnabled(false)

        findViewById<LineChart>(R.id.chart).getAxisRight().setAxisMinimum(0f)
        findViewById<LineChart>(R.id.chart).getAxisRight().setAxisMaxValue(750f)
        findViewById<LineChart>(R.id.chart).getAxisRight().setGridColor(Color.rgb(197, 197, 197))


        val leftAxis: YAxis = findViewById<LineChart>(R.id.chart).getAxisLeft()
        leftAxis.setTextColor(resources.getColor(R.color.color_747474))

        leftAxis.setAxisMinimum(0f)
        leftAxis.setAxisMaxValue(750f)
        leftAxis.setDrawGridLines(true)
        // Five labels, not forced, so the library may choose its own steps between 0 and 750.
        leftAxis.setLabelCount(5, false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setGridColor(Color.rgb(197, 197, 197))


        getChartData()
    }

    @SuppressLint("ResourceAsColor")
    private fun setData() {
        barXLabels?.clear()
        dataList?.forEach { it ->
            it.reverse()
            it.forEach { data ->
                barXLabels?.add(data.year)
            }
        }
        // toMutableSet keeps insertion order, so barXLabels stays in ascending year order.
        var maxages= barXLabels.sorted()
        barXLabels = maxages.toMutableSet()
        // One label per distinct year, forced so that labels land on each integer position.
        findViewById<LineChart>(R.id.chart).xAxis.setLabelCount(barXLabels.size, true)
        index = 0
        val data = LineData()
        dataList?.forEach {
            val values: MutableList<Entry> = ArrayList()
            it.forEach {
                // Years missing from a series simply leave no point at that position; score must
                // be present on every entry.
                values.add(Entry(barXLabels.indexOf(
                    it.year).toFloat(), it.score!!.toFloat()))
            }
            println("index: $index, LineDataSet values: $values")
            val set = LineDataSet(values, "")
            set.setAxisDependency(YAxis.AxisDependency.RIGHT)
            // Example: the first series uses color_254FEF and the third uses color_FABB46.
            val seriesColor = resources.getColor(colorList[index % colorList.size])
            set.setColor(seriesColor)
            set.setCircleColor(seriesColor)
            set.setLineWidth(2f)
            set.setCircleRadius(3f)
            set.setDrawCircleHole(true)
            set.setDrawValues(true)
            set.setValueTextColor(seriesColor)
            set.setHighlightEnabled(false)
            data.addDataSet(set)
            index++
        }

        findViewById<LineChart>(R.id.chart).setData(data)
        findViewById<LineChart>(R.id.chart).invalidate()
    }

     /**
      * Sends province, year and subject; on status 1 the table rows are replaced with the returned
      * list.
      */
     fun getBatchData(){
        batchMap["belongProvinceName"] = provinceName
        batchMap["year"] = year
        batchMap["subject"] = subjectType
        RetrofitService.apiService.getBatchData(batchMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<BatchData>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(baseBean: BaseBean<List<BatchData>>) {
                    if (baseBean!!.status ==1){
                        mBatchDataAdapter?.setList(baseBean!!.data)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

     /**
      * Sends province, subject and year. On status 1 it copies each series into a mutable list so
      * setData can reverse it, builds the legend from each series' first entry, then draws the
      * chart.
      */
     fun getChartData(){
        chartMap["belongProvinceName"] = provinceName
        chartMap["subject"] = subjectType
        chartMap["year"] = year
        RetrofitService.apiService.getChartData(chartMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<List<BatchData>>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(baseBean: BaseBean<List<List<BatchData>>>) {
                    if (baseBean!!.status ==1){
                        dataList = baseBean!!.data.map { it.toMutableList() }.toMutableList()

                        val list = mutableListOf<BatchData>()
                        dataList?.forEach {
                            // Read before setData reverses the series, so the legend shows each
                            // series' first entry in the order received.
                            list.add(it[0])
                        }

                        // A new legend adapter replaces the previous one on every successful
                        // response.
                        var adapter = BatchColorAdapter()
                        adapter.setList(list)
                        findViewById<RecyclerView>(R.id.recycler_batch).adapter = adapter

                        setData()
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

}
