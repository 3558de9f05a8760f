/*
 * Builds a dashboard screen that fetches one board payload and spreads it over headings, several
 * lists, a line chart of yearly exam takers and a bar chart of batch enrollment. initView sets up
 * listeners, styles the bar chart, creates three list adapters and then calls selectBoardMap. Its
 * success callback fills the texts and lists, passes the yearly list to setData (which scales the
 * axes through initChart before attaching the line) and the nested batch list to setBarData.
 * setBarData reads the subject labels written into tv_batch_wuli and tv_batch_lishi by the batch
 * loop, so that loop must run first. labelList is shared between setBarData, which fills it, and
 * the x-axis formatter installed by initBarChart.
 */
package com.melsario.aismart.module.other

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.melsario.aismart.R
import com.melsario.aismart.adapter.BatchDataAdapterProgress
import com.melsario.aismart.adapter.BordEnrollPlanAdapter
import com.melsario.aismart.adapter.CollegeEnrollAdapter
import com.melsario.aismart.adapter.GBBatchDataAdapter
import com.melsario.aismart.adapter.GBSpecialityAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.BoardBatchLineItem
import com.melsario.aismart.bean.BoardBatchLineVo
import com.melsario.aismart.bean.BoardBean
import com.melsario.aismart.bean.BoardProvinceEnrollmentNumberVo
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.http.observer.BaseObserver
import com.melsario.aismart.http.schedulers.RxJavaUtils
import com.melsario.aismart.utils.DipPxUtil
import kotlinx.android.synthetic.main.activity_board_exponent.*
import java.text.DecimalFormat

/**
 * 看板页面：录取比例、高考人数及批次招生数据
 */
class BoardActivity : BaseActivity() {
    /**
     * Created in initView; until then the safe calls in the response callback do nothing.
     */
    var mCollegeConsultAdapter: CollegeEnrollAdapter? = null
    var mBatchDataAdapter: GBBatchDataAdapter? = null
    var mGBSpecialityAdapter: GBSpecialityAdapter? = null
    var enrollPlanAdapter: BordEnrollPlanAdapter? = null
    /**
     * Collects "label-rate" strings for the progress list; the callback appends four per response.
     */
    var list: MutableList<String>? = ArrayList()
    var mBatchDataAdapterProgress: BatchDataAdapterProgress? = null
    /**
     * One merged row per batch, holding the first subject's number and rate plus the second
     * subject's, or 0 and "" when there is none.
     */
    var batchList: MutableList<BoardBatchLineVo> = ArrayList()
    /**
     * Request parameters for selectBoardMap; nothing in this class puts entries into it.
     */
    var map: MutableMap<String, Any> = mutableMapOf()

    override fun attachLayoutRes(): Int = R.layout.activity_board_exponent

    /*
     * 获取数据
     * */
    fun selectBoardMap() {
        // The response callback writes straight into views, charts and adapters, in the order laid
        // out below.
        RetrofitService.getApiService().selectBoardMap(this.map)
            .compose(RxJavaUtils.observableToMain())
            .subscribe(object : BaseObserver<BoardBean?> {
                override fun onResponseSuccess(data: BoardBean?) {

                    // Nullable parts are joined with "+", so a missing region or year shows as the
                    // text "null"; with region R and year 2020 the heading reads "R2020年录取比例分析".
                    tvRegionName.text = data?.regionName + data?.boardMapIndicatorDataDto?.year + "年录取比例分析"
                    tvBoardProvinceEnrollment.text = data?.regionName + "近五年参加高考人数分析"
                    tvBoardAdmission.text = "各省院校在" + data?.regionName + "招生人数排名"
                    //顶部进度条数据
                    list?.add("985/211-${data?.boardMapIndicatorDataDto?.acceptanceRate985211}")
                    list?.add("本科一批-${data?.boardMapIndicatorDataDto?.acceptanceRateOneBatch}")
                    list?.add("本科二批-${data?.boardMapIndicatorDataDto?.acceptanceRateSecondBatch}")
                    list?.add("专科批-${data?.boardMapIndicatorDataDto?.acceptanceRateJuniorBatch}")
                    // A new progress adapter is made and attached on every successful response,
                    // before its list is set.
                    mBatchDataAdapterProgress = BatchDataAdapterProgress()
                    recycler_batch1.adapter = mBatchDataAdapterProgress
                    mBatchDataAdapterProgress?.setList(list)


                    // Adapter数据源
                    mCollegeConsultAdapter?.setList(data?.boardTop10SchoolEnrollmentNVoList)
                    mGBSpecialityAdapter?.setList(data?.boardTop10ProfessionalEnrollVos)
                    enrollPlanAdapter?.setList(data?.boardAdmissionInformationVoList)
                    // The line chart is drawn only when the list is present and not empty, because
                    // setData needs at least one value.
                    data?.boardProvinceEnrollmentNumberVoList?.takeIf { it.isNotEmpty() }?.let { setData(it) }
                    // This adapter is created here, not in initView, so hideTable can be set on it
                    // inside the loop below.
                    mBatchDataAdapter = GBBatchDataAdapter()
                    recycler_batch_plan.adapter = mBatchDataAdapter
                    // Each element is the list of items for one batch: index 0 is the first
                    // subject and, when present, index 1 the second.
                    data?.boardBatchLineVoList?.forEach {
                        // The label is rewritten on every pass, so the text shown is the subject
                        // of the last batch.
                        tv_batch_wuli.text = it[0]?.subject.toString()
                        if (it.size > 1) {
                            tv_batch_lishi.text = it[1]?.subject.toString()
                            batchList.add(
                                BoardBatchLineVo(
                                    it[0].batch,
                                    it[0]?.enrollmentNumber,
                                    it[0]?.lastRate,
                                    it[1]?.enrollmentNumber,
                                    it[1]?.lastRate
                                )
                            )
                        } else {
                            // With only one subject, the second column and its header are hidden
                            // and the row carries 0 and an empty rate.
                            mBatchDataAdapter?.hideTable = true
                            tv_batch_lishi.visibility = View.GONE
                            tv_batch_lishi_year.visibility = View.GONE
                            batchList.add(
                                BoardBatchLineVo(
                                    it[0].batch,
                                    it[0]?.enrollmentNumber,
                                    it[0]?.lastRate,
                                    0,
                                    ""
                                )
                            )
                        }
                    }
                    mBatchDataAdapter?.setList(batchList)
                    tvBatchPlan.text = "线上批次招生人数"
                    tvBoardBatchYear.text = "线上批次招生人数"
                    // Gets the raw nested list rather than batchList; it also reads
                    // tv_batch_lishi, which the loop above has just set or left untouched.
                    setBarData(data?.boardBatchLineVoList)
                }
            })
    }


    /**
     * initListener installs the enroll-plan layout manager before its adapter is attached, and
     * initBarChart installs the label formatter before any bar data exists.
     */
    override fun initView() {

        initListener()
        initBarChart()

        mGBSpecialityAdapter = GBSpecialityAdapter()
        recycler_gaobao_speciality.adapter = mGBSpecialityAdapter

        enrollPlanAdapter = BordEnrollPlanAdapter()
        recycler_enroll_plan.adapter = enrollPlanAdapter


        mCollegeConsultAdapter = CollegeEnrollAdapter()
        mCollegeConsultAdapter?.isShowRankHot = false//不显示hot标签
        recycler_college_ranking.adapter = mCollegeConsultAdapter

        selectBoardMap()
    }

    /**
     * 初始化图表
     */
    fun initChart(maxYValue: Float, minYValue: Float) {
        // Styles the line chart and fits both y axes around the given extremes; setData calls it
        // before attaching the line.
        lineChart.description.isEnabled = false
        lineChart.setTouchEnabled(true)
        lineChart.setNoDataText("")
        lineChart.legend.isEnabled = false
        lineChart.isDragEnabled = false
        lineChart.isScaleEnabled = false
        lineChart.setDrawGridBackground(false)
        lineChart.setPinchZoom(false)
        // Animates the line in along the x axis over 750 milliseconds.
        lineChart.animateX(750)
        lineChart.extraBottomOffset = 5f


        val xAxis: XAxis = lineChart.xAxis
        xAxis.textSize = 11f
        xAxis.textColor = Color.BLACK
        xAxis.gridColor = Color.rgb(197, 197, 197)
        xAxis.axisLineColor = Color.rgb(240, 240, 240)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        val xAxisFormatter: ValueFormatter = object : ValueFormatter() {

            // X values are years stored as floats, so 2020.0 is printed as "2020".
            override fun getFormattedValue(value: Float): String? {
                return value.toInt().toString()
            }
        }
        xAxis.valueFormatter = xAxisFormatter

        val graphMax: Float
        val graphMin: Float
        val range: Float


        // Pads 10% below the minimum and above the maximum, then widens the top so four whole
        // steps fit; e.g. min 95 and max 123 give graphMin 85, graphMax 136, range 51, step 13 and
        // finalGraphMax 137.
        graphMin = Math.floor(0.90 * minYValue).toFloat()
        graphMax = Math.ceil(1.10 * maxYValue).toFloat()
        range = graphMax - graphMin
        val stepCount = 4
        val step = Math.ceil(range / stepCount.toDouble()).toFloat()
        val finalGraphMax = (graphMin + stepCount * step)

        val rightAxis: YAxis = lineChart.axisRight
        // The line is plotted against this axis (see setData), so it keeps the same bounds as the
        // left axis even though it is hidden, keeping the left labels in line with the plotted
        // points.
        rightAxis.isEnabled = false
        lineChart.axisRight.setLabelCount(5, true) // force 5 labels
        lineChart.axisRight.setCenterAxisLabels(true)
        rightAxis.axisMinimum = graphMin
        rightAxis.axisMaximum = finalGraphMax
        rightAxis.gridColor = Color.rgb(197, 197, 197)


        //y轴
        val leftAxis: YAxis = lineChart.getAxisLeft()
        leftAxis.textColor = Color.BLACK
        leftAxis.axisMaximum = finalGraphMax
        leftAxis.axisMinimum = graphMin
        leftAxis.setDrawGridLines(true)
        // Five forced labels spread evenly from graphMin to finalGraphMax, so in the example above
        // they fall at 85, 98, 111, 124 and 137.
        leftAxis.setLabelCount(5, true)
        leftAxis.setDrawAxisLine(false)
        leftAxis.gridColor = Color.rgb(197, 197, 197)

        // Right-aligns the left axis labels.
        lineChart.rendererLeftYAxis
            .paintAxisLabels.textAlign = Paint.Align.RIGHT

    }

    /**
     * 线条数据
     */
    private fun setData(boardProvinceEnrollmentNumberVoList2: List<BoardProvinceEnrollmentNumberVo>) {
        // Holds the enrollment numbers only, to find the extremes that initChart needs.
        val YValueList: MutableList<Float> = ArrayList()
        var maxYValue = 0F
        var minYValue = 0F

        val data = LineData()
        //lineChart 的arraylist
        var entries: MutableList<Entry> = ArrayList()

        // Each item becomes one point with its year as x and its enrollment number as y.
        boardProvinceEnrollmentNumberVoList2.forEach {
            YValueList.add(it.enrollmentNumber.toFloat())//数量
            entries.add(
                Entry(
                    it.year.toFloat(),//year
                    it.enrollmentNumber.toFloat()//人数数量
                )
            )
        }

        // Sorted largest first, so index 0 is the maximum and the last index the minimum. An empty
        // list would throw here; the caller only reaches this with a non-empty list.
        YValueList.sortedDescending().apply {
            // After the descending sort, index 0 holds the largest value and the last index the
            // smallest; one item makes both the same.
            maxYValue = this[0]
            minYValue = this[this.size - 1]

        }


        //初始化坐标
        initChart(maxYValue, minYValue)

        // 设置x轴的显示个数
        lineChart.xAxis.setLabelCount(boardProvinceEnrollmentNumberVoList2.size, true)

        // The label text is not shown, because the legend is disabled in initChart.
        val set = LineDataSet(entries, "近5年高考人数")

        set.axisDependency = YAxis.AxisDependency.RIGHT// 从右侧y轴显示 线条
        set.color = resources.getColor(R.color.color_C01444)//线的颜色
        set.valueTextSize = 9f //线上的字文字的大小
        set.setCircleColor(resources.getColor(R.color.color_C01444))//圆点的颜色
        set.lineWidth = 2f//线宽
        set.circleRadius = 3f//数据点圆的半径
        set.setDrawCircleHole(true)//设置圆圈的空心
        set.setDrawValues(true)//字是否隐藏  true显示
        set.valueTextColor = resources.getColor(R.color.color_C01444)
        //设置关闭折线图 x 轴辅助标识线（默认true）
        set.setHighlightEnabled(false)
        //数值
        set.valueFormatter = object : ValueFormatter() {
            // Groups thousands in the default locale, e.g. 1234567.0 becomes "1,234,567".
            override fun getFormattedValue(value: Float): String {
                val mFormat = DecimalFormat("###,###,###")
                return mFormat.format(value) //转换数值
            }
        }

        // The set must be attached and the chart invalidated, or the styled chart stays without
        // data.
        data.addDataSet(set) //添加线条
        lineChart.setData(data)
        lineChart.invalidate()
    }

    /**
     * 初始化柱状图
     */
    fun initBarChart() {
        // Fixes the bar chart's look once; setBarData later supplies data and labels.
        chart1.setScaleEnabled(false)
        chart1.isTouchEnabled = false
        chart1.setDrawBarShadow(false)
        //设置图表是否应突出显示直接在每个圆柱条之上的值
        chart1.setDrawValueAboveBar(false)
        //设置放大缩小
        chart1.setPinchZoom(false)
        //设置是否应在图表后面绘制背景网格
        chart1.setDrawGridBackground(false)


        //设置右下角体积类型标签
        chart1.legend.isEnabled = false
        //隐藏左下角的描述
        chart1.description.isEnabled = false


        //x坐标的设置
        val xAxis = chart1.xAxis
        // Steps of 1 keep the axis labels at whole indices, matching positions in labelList.
        xAxis.granularity = 1f
        //x轴去刻度竖线
        xAxis.setDrawGridLines(false)
        //是否使x轴值位于图表中组的中心下方
        xAxis.setCenterAxisLabels(true)
        //设置x轴位置
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //设置轴周围线条的颜色
        xAxis.axisLineColor = Color.rgb(197, 197, 197)
        xAxis.axisLineWidth = 0f
//        设置此轴的网格线的颜色。注意：您最好在布局XML文件中使用实心左轴和右轴。仅在动态设置轴时使用此方法。
        xAxis.gridColor = Color.rgb(197, 197, 197)
        //设置轴线的颜色
        xAxis.axisLineColor = Color.rgb(240, 240, 240)
        xAxis.valueFormatter = object : ValueFormatter() {

            override fun getFormattedValue(value: Float): String? {
                // Truncates the axis value to an index, e.g. 1.5 gives 1; indices outside
                // labelList print as an empty string.
                val index = value.toInt()
                return if (index in labelList.indices) {
                    labelList[index]
                } else ""
            }

        }

        //左边y坐标设置
        chart1.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Prints up to two decimals and drops trailing zeros, e.g. 40.0 becomes "40".
                val mFormat = DecimalFormat("##.##")
                return mFormat.format(value) //转换数值
            }
        }
        chart1.rendererLeftYAxis
            .paintAxisLabels.textAlign = Paint.Align.RIGHT

        val leftAxis: YAxis = chart1.axisLeft
        leftAxis.setDrawGridLines(true)//是否绘制网格线
        leftAxis.setDrawAxisLine(false)//是否绘制轴线
        //Y轴最小值
        leftAxis.axisMinimum = 0f
        // Seven evenly spaced labels from 0 to the chart's computed maximum.
        leftAxis.setLabelCount(7, true)
        leftAxis.gridColor = Color.rgb(197, 197, 197)




        val rightAxis: YAxis = chart1.axisRight
        rightAxis.axisMinimum = 0f
        rightAxis.setLabelCount(7, true)
        // Hidden, but its minimum is also pinned to 0.
        rightAxis.isEnabled = false
        rightAxis.gridColor = Color.rgb(197, 197, 197)



    }


    /**
     * Read by the x-axis formatter set in initBarChart; setBarData clears and refills it from the
     * batch names.
     */
    var labelList: MutableList<String> = ArrayList()
    fun setBarData(builList: List<List<BoardBatchLineItem>>?) {

        // Bars for the first subject (index 0) and, in yValueLi, the second subject (index 1).
        val yValueBuri: MutableList<BarEntry> = ArrayList()
        val yValueLi: MutableList<BarEntry> = ArrayList()


        labelList.clear()
        // The batch's position in the list becomes its x value, so labelList[x] names that bar or
        // group.
        builList?.forEachIndexed { index: Int, mutableList: List<BoardBatchLineItem> ->
            labelList.add(mutableList[0].batch)
            val x = index.toFloat()
            // enrollmentNumber of the first item must be non-null here, or the non-null assertion
            // throws.
            yValueBuri.add(BarEntry(x, mutableList[0]?.enrollmentNumber!!.toFloat()))
            // A second bar is added only for batches with two items, so yValueLi may be shorter
            // than yValueBuri or empty.
            if (mutableList.size > 1) {
                yValueLi.add(
                    BarEntry(
                        x, mutableList[1]?.enrollmentNumber!!.toFloat()
                    )
                )
            }

        }

        // One x label per batch.
        chart1.xAxis.labelCount = labelList.size




        // An empty second-subject label or "--" means a single subject: viewTwo is hidden and only
        // the first subject is named before the closing bracket.
        if (TextUtils.isEmpty(tv_batch_lishi.text) || tv_batch_lishi.text == "--") {
            viewTwo.visibility = View.GONE
            tvBatchOne.text = " " + tv_batch_wuli.text + " "
            tvBatchTwo.text = ")"
        } else {
            tvBatchOne.text = " " + tv_batch_wuli.text + " "
            tvBatchTwo.text = tv_batch_lishi.text.toString() + " )"
        }
        // On later calls the existing data sets are refilled in place and the chart is told its
        // data changed.
        if (chart1.data != null && chart1!!.data.dataSetCount > 0) {
            val set1 = chart1!!.data.getDataSetByIndex(0) as BarDataSet
            val set2 = chart1!!.data.getDataSetByIndex(1) as BarDataSet
            set1.values = yValueBuri
            set2.values = yValueLi
            chart1!!.data.notifyDataChanged()
            chart1!!.notifyDataSetChanged()
        } else {
            var set1: BarDataSet
            // The set names are not shown, because the legend is disabled in initBarChart.
            set1 = BarDataSet(yValueBuri, "Company A")
            val startColor1 = resources.getColor(R.color.color_C01444)
            val endColor1 = resources.getColor(R.color.color_ED7DA3)
            val gradientColors = listOf<Int>(startColor1, endColor1)
            //柱形图标颜色
            set1.setColors(gradientColors)
            // Two subjects give two data sets drawn side by side as groups; otherwise the
            // single-set branch below is used.
            if (yValueLi.size > 0) {
                val set2 = BarDataSet(yValueLi, "Company B")
                val startColor2 = resources.getColor(R.color.color_f9ba53)
                val endColor2 = resources.getColor(R.color.color_f8d69d)
                val gradientColors1 = listOf<Int>(startColor2, endColor2)
                set2.setColors(gradientColors1)

                val dataSets =
                    java.util.ArrayList<IBarDataSet>()
                dataSets.add(set1)
                dataSets.add(set2)

                val data = BarData(dataSets)
                //自定义格式
                data.setValueFormatter(LargeValueFormatter())
                set1.setDrawValues(false)
                set2.setDrawValues(false)
                chart1.setData(data)
                // The bar width must be set before getGroupWidth, which uses it.
                chart1.barData.setBarWidth(0.29f)
                val groupSpace = 0.1f
                chart1.xAxis.axisMinimum = 0f
                // getGroupWidth takes group space 0.22 and bar space 0.1, so each group is 2 ×
                // (0.29 + 0.1) + 0.22 = 1.0 wide, and the axis spans exactly one unit per batch,
                // e.g. 0 to 4 for four batches.
                chart1.xAxis.axisMaximum = 0 + chart1.barData
                    .getGroupWidth(0.22f, groupSpace) * builList?.size!!

                // Lays the groups out from x = 0 with the same spacing, so group i fills i to i +
                // 1 and its centred label at i + 0.5 truncates back to index i.
                chart1.groupBars(0f, 0.22f, groupSpace)
                chart1.invalidate()
            } else {
                // Single bars sit at whole x values, so labels are drawn at those values instead
                // of being centred.
                chart1.xAxis.setCenterAxisLabels(false)
                val dataSets =
                    java.util.ArrayList<IBarDataSet>()
                dataSets.add(set1)
                val data = BarData(dataSets)
                //自定义格式
                data.setValueFormatter(LargeValueFormatter())
                set1.setDrawValues(false)
                chart1.setData(data)
                chart1.barData.setBarWidth(0.25f)
                chart1.invalidate()
            }

        }

    }


    /**
     * Sets up list scrolling, the expand/collapse toggle, the back button and bottom padding for
     * the navigation bar.
     */
    fun initListener() {
        // 招生计划列表不单独滚动
        val layoutManager = object : LinearLayoutManager(this) {
            // Turning off vertical scrolling lets the enroll-plan list scroll with the page, and
            // its height is set by the toggle below.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_enroll_plan.layoutManager = layoutManager

        //全部
        recycler_speciality_more.setOnClickListener {
            // The current label decides the state: "点击收起" means expanded, so a click collapses the
            // list to 293 dp; any other text expands it to wrap its content.
            if (tv_all.text == "点击收起") {
                iv_all.setImageResource(R.drawable.icon_shouqi)
                tv_all.text = "展开全部"
                recycler_enroll_plan.layoutParams.height = DipPxUtil.dip2px(this, 293f);
            } else {
                iv_all.setImageResource(R.drawable.icon_zhankai)
                tv_all.text = "点击收起"
                recycler_enroll_plan.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

        }

        iv_back.setOnClickListener {
            finish()
        }

        val windowManager = windowManager
        // Adds bottom padding equal to the navigation bar height when isNavigationBarShow reports
        // it as shown, and clears the padding otherwise.
        if (isNavigationBarShow(windowManager)) {
            root_layout.setPadding(0, 0, 0, getNavigationBarHeight(this))
        } else {
            root_layout.setPadding(0, 0, 0, 0)
        }
    }

}
