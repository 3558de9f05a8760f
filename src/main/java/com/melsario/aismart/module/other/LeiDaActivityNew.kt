/*
 * Shows a statistics screen filled from a single getRaderData request. initView sets up the back
 * button, three expand and collapse toggles and the list layout managers, then calls
 * selectBoardMap. Its success callback draws the enrollment-by-year line chart through
 * ChartDataAdapter, writes the headline with the change from the previous year, and fills the
 * specialty, university and enrollment-plan lists. It calls initBarChart before setBarData, so the
 * bar chart is set up before data arrives. Adapters and the ChartItem list are rebuilt on every
 * successful response, and mapLabel is cleared and refilled each time.
 */
package com.melsario.aismart.module.other

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.melsario.aismart.R
import com.melsario.aismart.adapter.LeiDaHotSpecialityAdapter
import com.melsario.aismart.adapter.RaderEnrollAdapter
import com.melsario.aismart.adapter.RadroEnrollPlanAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.BoardMapIndicatorDataVo
import com.melsario.aismart.bean.RaderDataNew
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.http.observer.BaseObserver
import com.melsario.aismart.http.schedulers.RxJavaUtils
import com.melsario.aismart.listviewitems.ChartItem
import com.melsario.aismart.listviewitems.LineChartItem
import com.melsario.aismart.utils.DipPxUtil
import kotlinx.android.synthetic.main.activity_leida_new.*

class LeiDaActivityNew : BaseActivity() {
    // Holds the chart rows shown in listView1; replaced with a fresh list on each successful
    // response.
    private var list: MutableList<ChartItem>? = null
    var mCollegeEnrollAdapter: RaderEnrollAdapter? = null
    var specialityAdapter: LeiDaHotSpecialityAdapter? = null
    // Filled by setBarData with the bar index as a string key, for example "0", mapped to the
    // province drawn at that index.
    var mapLabel: MutableMap<String, String> = mutableMapOf()
    // Passed unchanged to getRaderData as the request parameters.
    var map: MutableMap<String, Any> = mutableMapOf()
    var subjectType: String = "综合"
    var provinceName: String = "山东"
    override fun initView() {
        // Pads the bottom of the root by the navigation bar height when that bar is reported as
        // shown, so content stays above it; otherwise the padding is reset to zero.
        if (isNavigationBarShow(windowManager)) {
            root_layout.setPadding(0, 0, 0, getNavigationBarHeight(this@LeiDaActivityNew))
        } else {
            root_layout.setPadding(0, 0, 0, 0)
        }
        findViewById<View>(com.melsario.aismart.R.id.iv_back).setOnClickListener {
            finish()
        }

        // Each RecyclerView gets its own LinearLayoutManager because one manager instance can be
        // attached to only one RecyclerView at a time.
        val layoutManager =
            LinearLayoutManager(
                this
            )
        val layoutManager1 = LinearLayoutManager(this)
        val layoutManager2 = LinearLayoutManager(this)

        recycler_more.setOnClickListener {

            // The toggle keeps its state in the label text, not in a field: "点击收起" means the list
            // is expanded, so a click collapses it to 293dp and switches the label to "展开全部"; any
            // other text expands it to WRAP_CONTENT.
            if (tv_all_more.text == "点击收起") {
                iv_all_more.setImageResource(R.drawable.icon_shouqi)
                tv_all_more.text = "展开全部"
                recycler1.layoutParams.height = DipPxUtil.dip2px(this, 293f)

            } else {

                iv_all_more.setImageResource(R.drawable.icon_zhankai)
                tv_all_more.text = "点击收起"
                recycler1.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        recycler_college_ranking_more.setOnClickListener {

            // Same toggle as above, but the collapsed university ranking is 660dp tall.
            if (tv_all_colloge.text == "点击收起") {
                iv_all_colloge.setImageResource(R.drawable.icon_shouqi)
                tv_all_colloge.text = "展开全部"
                recycler_college_ranking.layoutParams.height = DipPxUtil.dip2px(this, 660f)

            } else {

                iv_all_colloge.setImageResource(R.drawable.icon_zhankai)
                tv_all_colloge.text = "点击收起"
                recycler_college_ranking.layoutParams.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        recycler1.layoutManager = layoutManager
        recycler_college_ranking.layoutManager = layoutManager1
        recycler_speciality.layoutManager = layoutManager2
        recycler_speciality_more.setOnClickListener {

            // Same toggle for the specialty list, also collapsing to 660dp.
            if (tv_all.text == "点击收起") {
                iv_all.setImageResource(R.drawable.icon_shouqi)
                tv_all.text = "展开全部"
                recycler_speciality.layoutParams.height = DipPxUtil.dip2px(this, 660f)

            } else {

                iv_all.setImageResource(R.drawable.icon_zhankai)
                tv_all.text = "点击收起"
                recycler_speciality.layoutParams.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }


        // Runs after the layout managers are set, because the response callback only attaches
        // adapters.
        selectBoardMap()

    }

    var enrollPlanAdapter: RadroEnrollPlanAdapter? = null

    @SuppressLint("SetTextI18n")
    fun selectBoardMap() {
        // The success callback updates views directly, and nothing here handles a failed request.
        RetrofitService.getApiService().getRaderData(map)
            .compose(RxJavaUtils.observableToMain())
            .subscribe(object : BaseObserver<RaderDataNew?> {


                // Runs again on every success, so initBarChart re-applies its settings and replays
                // the animation before new data is set.
                override fun onResponseSuccess(data: RaderDataNew?) {
                    initBarChart()
                    list = ArrayList()
                    val values1: MutableList<Entry> = ArrayList()

                    val values1array: MutableList<Float> = ArrayList()
                    data?.boardProvinceEnrollmentNumberVoList?.let {

                        for (i in it.indices) {

                            val i1 = it[i]
                            // The x value is the year and the y value the count; for example, year
                            // 2020 with 1071 gives Entry(2020f, 1071f). The `!!` throws if any
                            // record has no year.
                            values1array.add(i1.enrollmentNumber.toFloat())
                            values1.add(
                                Entry(
                                    i1.year!!.toFloat(), i1.enrollmentNumber.toFloat()
                                )
                            )
                        }
                    }
                    // Reads the last element; an empty or null list leaves laseR null.
                    val laseR= data?.boardProvinceEnrollmentNumberVoList?.let { it.getOrNull(it.size - 1) }?.enrollmentNumber
                    // Needs at least two years; with fewer, qianyiR is null and the null check
                    // below leaves v null.
                    val qianyiR= data?.boardProvinceEnrollmentNumberVoList?.let { it.getOrNull(it.size - 2) }?.enrollmentNumber
                    // change from the previous year to the latest one
                    val v = if (qianyiR!=null) qianyiR.toInt().let { laseR?.toInt()?.minus(it) } else null
                    // Kotlin templates print null as "null", so an empty enrollment list shows
                    // "null" in place of the year, the count and the change. With latest 1078 and
                    // previous 1071 the text reports 7.
                    findViewById<TextView>(R.id.tvPeopleCount).text="据教育部，${data?.boardProvinceEnrollmentNumberVoList?.let { it.getOrNull(it.size - 1) }?.year}年全国高考报名人数${laseR}万人，比去年增加${v}万人"

                    list?.add(
                        LineChartItem(
                            generateDataLine(values1),
                            applicationContext
                        ).apply {
                            // sortedDescending returns a new list, so values1array keeps its
                            // order. After sorting, index 0 is the largest count and the last
                            // index the smallest. An empty list leaves max and min unset.
                            var list = values1array.sortedDescending().toMutableList()

                            list.firstOrNull()?.let { this.max = it }
                            list.lastOrNull()?.let { this.min = it }
                        })
                    // `list` here is the activity field assigned a new ArrayList above, so `!!`
                    // cannot fail; the local `list` exists only inside the apply block.
                    val cda = ChartDataAdapter(
                        applicationContext,
                        (list)!!
                    )
                    listView1.adapter = cda
                    // Each list gets a new adapter per response rather than reusing the old one.
                    specialityAdapter = LeiDaHotSpecialityAdapter()
                    recycler_speciality.adapter = specialityAdapter
                    specialityAdapter?.setList(data?.boardHotSpecialtyVos)

                    mCollegeEnrollAdapter = RaderEnrollAdapter()
                    mCollegeEnrollAdapter?.isShowRankHot = true
                    recycler_college_ranking.adapter = mCollegeEnrollAdapter
                    mCollegeEnrollAdapter?.setList(data?.boardHotUniversityVos)

                    enrollPlanAdapter = RadroEnrollPlanAdapter()
                    // The same indicator list feeds both the enrollment-plan adapter and the bar
                    // chart.
                    enrollPlanAdapter?.setList(data?.boardMapIndicatorDataVos)
                    data?.boardMapIndicatorDataVos?.let { setBarData(it) }
                    recycler1.adapter = enrollPlanAdapter

                }

            })
    }

    // Sets up the bar chart's look only; data is supplied later by setBarData.
    fun initBarChart() {
        // Touch is off, so the chart cannot be dragged, zoomed or highlighted.
        chart.setTouchEnabled(false)
        chart.setDrawBarShadow(false)

        chart.setDrawValueAboveBar(true)
        chart.description.isEnabled = false

// scaling can now only be done on x-and y-axis separately
        chart.setPinchZoom(false)
        chart.setDrawGridBackground(false)
        chart.legend.isEnabled = false
        // Auto-scaling refits the y range to the visible bars, while axisMinimum keeps zero as the
        // floor on both axes.
        chart.setAutoScaleMinMaxEnabled(true)
        val xAxis = chart.xAxis
        // A granularity of 1 keeps axis steps at whole indexes, one per bar.
        xAxis.granularity = 1f
        xAxis.setAvoidFirstLastClipping(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // Every x value formats to an empty string, so the x axis shows no labels.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return ""
            }
        }
        xAxis.gridColor = Color.rgb(197, 197, 197)
        val leftAxis = chart.axisLeft
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGridLines(true)
        // The left axis is hidden, so the right axis alone sets the visible value scale.
        leftAxis.isEnabled = false
        leftAxis.axisMinimum = 0f
        leftAxis.gridColor = Color.rgb(197, 197, 197)

        val rightAxis = chart.axisRight
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawGridLines(true)
        rightAxis.axisMinimum = 0f
        rightAxis.gridColor = Color.rgb(197, 197, 197)

        // Fitting bars adds half a bar width at each end of the x range, so the first and last
        // bars are not cut off.
        chart.setFitBars(true)
        // Bars grow vertically over 750 ms.
        chart.animateY(750)
        chart.legend.isEnabled = false
    }

    @SuppressLint("SetTextI18n")
    private fun setBarData(list: List<BoardMapIndicatorDataVo>) {
        // Indexes 0 through 4 are read below, so this list needs at least five provinces, ranked
        // with the largest first. With fewer than five the summary text is left unset.
        if (list.isNotEmpty()) {
        // Both chart titles take the year from the first entry.
        findViewById<TextView>(R.id.tvGaoKaoFenBu).text="${list.get(0).year}全国高考人数分布"
        findViewById<TextView>(R.id.tvGaoKaoTiDang).text="${list.get(0).year}全国高考录取人数及提档比例"
        }
        if (list.size >= 5) {
        val builder = StringBuilder()
        builder.append(
            "据统计"
        )
            .append(list.get(0).year)
            .append("年高考各省人数显示，")
            .append(list.get(0).province)
            .append("省以")
            .append(list.get(0).indicator1String)
            .append("万人位居全国第一，")
            .append(list.get(1).province)
            .append("省")
            .append("以")
            .append(list.get(1).indicator1String)
            .append("万人紧随其后位列第二，")
            .append(list.get(2).province)
            .append("省、")
            .append(list.get(3).province)
            .append("省、")
            .append(list.get(4).province)
            .append("省分别以")
            .append(list.get(2).indicator1String)
            .append("万人、")
            .append(list.get(3).indicator1String)
            .append("万人、")
            .append(list.get(4).indicator1String)
            .append("万人分列第三至第五。")
            .append("另各省高考实际参加考试人数要低于高考报名人数，这是因为高考报名人数中有一部分通过参加高职院校单招考试已经被提前录取，还有一部分考生由于参加某个学科竞赛已经被提前保送录取。")


        findViewById<TextView>(R.id.tvGaoKaoTongJi).text=builder.toString()
        }
        // With three entries, index 0 takes element 2, index 1 takes element 1 and index 2 takes
        // element 0; each indicator1String must parse as a number.
        val values1: MutableList<BarEntry> = ArrayList()

        // entries are added in reverse order so the first item ends up at the top of the chart
        var j = list.size - 1

        mapLabel.clear();
        for (i in 0 until list.size) {
            mapLabel.put("" + i, list.get(j).province)
            values1.add(
                BarEntry(
                    i.toFloat(),
                    list.get(j).indicator1String.toFloat()
                )
            )
            j--
        }

        // Asks for one label per bar without forcing exact positions.
        chart.xAxis.setLabelCount(mapLabel.size, false)

        // When the chart already holds a data set, only its values are swapped and the chart
        // notified, so colors and formatting from the first build stay in place.
        if (chart.data != null &&
            (chart.data as BarData).dataSetCount > 0
        ) {
            val set1 = (chart.data as BarData).getDataSetByIndex(0) as BarDataSet
            set1.values = values1
            (chart.data as BarData).notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(values1, "DataSet 1")
            set1.setDrawIcons(false)
            val startColor1 = resources.getColor(R.color.color_ED7DA3)
            val endColor1 = resources.getColor(R.color.color_C01444)
            // The chart cycles through this two-color list by entry index, so bars alternate
            // between the dark and light colors.
            set1.colors = listOf<Int>(endColor1, startColor1)

            val dataSets = ArrayList<IBarDataSet>()
            // Shows the raw float, so 12.5 prints as "12.5" and 100 as "100.0".
            set1.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toString()
                }
            }

            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setValueTextColor(resources.getColor(R.color.color_C01444))
            data.setValueTextSize(10f)

            data.barWidth = 0.5f // 设置Bar的宽度
            chart.data = data
        }
    }

    // Builds a single unlabeled line data set from the year and count entries for the
    // LineChartItem.
    private fun generateDataLine(values1: MutableList<Entry>): LineData {
        val set1: LineDataSet

        set1 = LineDataSet(values1, null)
        set1.lineWidth = 2f
        set1.circleRadius = 3f
        set1.color = resources.getColor(R.color.color_C01444)
        set1.setCircleColor(
            resources.getColor(R.color.color_C01444)
        )
        set1.setDrawCircleHole(true)
        // Point values are not drawn on the line; only the circles mark each year.
        set1.setDrawValues(false)
        // Highlighting stays enabled but uses a transparent color, so a selected point draws no
        // visible highlight line.
        set1.isHighlightEnabled = true
        set1.highLightColor = Color.TRANSPARENT
        val dataSets: ArrayList<ILineDataSet> = ArrayList()
        set1.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toString()
            }
        }

        dataSets.add(set1) // add the datasets

// create a data object with the datasets
        val edata = LineData(dataSets)

        return edata
    }

    // The synthetic views used above, such as root_layout, chart and listView1, come from this
    // layout.
    override fun attachLayoutRes(): Int {
        return R.layout.activity_leida_new
    }
}
