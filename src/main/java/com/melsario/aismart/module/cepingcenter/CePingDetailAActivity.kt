/*
 * Shows one assessment report, fetched by the answer id passed in the launching intent, as a radar
 * chart, two vertical bar charts, a stacked horizontal bar chart and several lists. initView sets
 * up each chart's axes and formatters first, then starts two independent requests: one fills the
 * student header, the other stores the report in mZxsData and drives all chart and list setters on
 * the main thread. The six type scores flow from the report into radarMap, then into barData and
 * barXLabels, which the first bar chart's axis formatter and reportDescribe both read by bar
 * index. Career scores flow separately into barData2 and barXLabels2 for the second bar chart.
 */
package com.melsario.aismart.module.cepingcenter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ViewPortHandler
import com.melsario.aismart.R
import com.melsario.aismart.adapter.MbtiItemAdapter
import com.melsario.aismart.adapter.MbtidescAdapter
import com.melsario.aismart.adapter.ReportDescrbeAdapter
import com.melsario.aismart.adapter.UserCareerAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.ReportDescribeItem
import com.melsario.aismart.bean.zxsData
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.GlideImageLoader
import com.melsario.aismart.utils.MbtidescBitmapUtil
import com.melsario.aismart.utils.WechatUtils
import com.melsario.aismart.utils.WxShareUtils
import com.melsario.aismart.views.RadarMarkerView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The screen's state is filled only by the two request callbacks. Each field below stays empty or
 * null until the matching response arrives with status 1.
 */
class CePingDetailAActivity : BaseActivity() {


    /**
     * Set only when the profile request returns status 1. Its name and region are copied into the
     * header views at that point.
     */
    var dcustomer: Dcustomer? = null
    /**
     * Null until getcereport gets status 1. Setters read it through safe calls, or force it with
     * !!, which throws if the report, its baseInfo or a score is missing.
     */
    var mZxsData: zxsData? = null
    /**
     * Read once in initView. A missing extra becomes the text "null", because toString is called
     * on the nullable result, and that text is then sent as the report id.
     */
    var answerId = ""

    /**
     * Maps type name to score and is ordered by key, not by score; setBarData re-sorts it by score
     * before drawing.
     */
    var radarMap = sortedMapOf<String, Int>()

    // 雷达图各维度标签
    private val mActivities = mutableListOf<String>()

    /**
     * barData and barXLabels are parallel lists: index i holds the score and name of the bar drawn
     * at x = i. setBarData appends to both.
     */
    var barData = mutableListOf<Float>()
    /**
     * Same pairing for the career chart, appended by setBarData2.
     */
    var barData2 = mutableListOf<Float>()
    var barXLabels = mutableListOf<String>()
    var barXLabels2 = mutableListOf<String>()

    /**
     * Chart setup runs before getcereport so that formatters, axis ranges and the bar selection
     * listener are in place when the asynchronous response fills the charts. The profile and
     * report requests are independent and may finish in either order.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        answerId = intent?.extras?.getString("answerId").toString()
        selectDcustomer()
        initRadarChart()

        initBarChart()
        initBarChart2()
        horizontalBarChart()
        getcereport()

        // Captures the report's scroll view as an image and passes it to WechatUtils for sending.
        findViewById<ImageView>(R.id.ivShareZxs).setOnClickListener {
            WechatUtils.getInstance(this, "YOUR_WECHAT_APP_ID").sendImageToWeiXin(
                WxShareUtils.shotScrollView(findViewById<NestedScrollView>(R.id.scrollView)),
                0
            )
        }
    }

    @SuppressLint("TextFormat")
    fun selectDcustomer() {
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // onNext can touch views directly. Errors and any status other than 1 leave the header
        // blank, and nothing is shown to the user.
        RetrofitService.apiService.selectDcustomer().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Dcustomer>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<Dcustomer>) {
                    if (t.status == 1) {
                        dcustomer = t.data
                        findViewById<TextView>(R.id.ceping_gaokao_name_text).text = dcustomer?.studentName.orEmpty()
                        findViewById<TextView>(R.id.ceping_gaokao_shengfen_text).text = dcustomer?.regionName.orEmpty()
                        // Creation time comes from the launching intent, not from the response; a
                        // missing extra shows the text "null".
                        findViewById<TextView>(R.id.ceping_gaokao_time_text).text =
                            intent?.extras?.getString("createTime").toString()
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })

    }

    /**
     * Turns radarMap into bars ordered from high score to low, then shows the top type's
     * description. Example: 实用型 40, 社会型 80, 艺术型 80 become x = 0 社会型 80, x = 1 艺术型 80, x = 2 实用型
     * 40. The sort is stable, so ties keep radarMap's key order.
     */
    private fun setBarData() {
        val values = arrayListOf<BarEntry>()

        //排序，从高到低
        val sortedList = radarMap.toList().sortedByDescending { it.second }
        // toMap builds a LinkedHashMap, so the sorted order survives; the keys are already unique,
        // so nothing is dropped.
        val sortedMap = sortedList.toMap()
        sortedMap.forEach { (key, value) ->
            barData.add(value.toFloat());
            barXLabels.add(key.toString());
        }
        for ((i, value) in barData.withIndex()) {
            values.add(BarEntry(i.toFloat(), value))
        }
        // values[0] is the highest score, so the description panel opens on the top-ranked type.
        // radarMap holds six entries after setRadarData, so this index exists.
        reportDescribe(values[0])
        val chart = findViewById<BarChart>(R.id.chart)
        // create a dataset and give it a type
        if (chart.data != null && chart.data!!.dataSetCount > 0) {
            val dataSet = chart.data!!.getDataSetByIndex(0)
            (dataSet as BarDataSet).values = (values)
            chart.data!!.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // The label is never seen because initBarChart disables the legend.
            val sets = BarDataSet(values, "The year 2017")
            sets.setDrawIcons(false)
            sets.setGradientColor(
                resources.getColor(R.color.color_ED7DA3),
                resources.getColor(R.color.color_C01444)
            )
            sets.setDrawValues(true)
            // Bar values print as whole numbers by truncation, so 79.9 shows "79".
            sets.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String? {
                    return value.toInt().toString()
                }
            }
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(sets)
            val data = BarData(dataSets)
            data.setValueTextSize(12f)
            data.setValueTextColor(Color.argb(255, 192, 20, 68))
            data.barWidth = 0.5f
            chart.data = data
            chart.invalidate()
            // Highlights the first bar. With the last argument true, this fires the selection
            // listener, so reportDescribe runs again for x = 0.
            chart.highlightValue(data.xMin, 0, true)
        }
    }

    //设置柱状图数据
    private fun setBarData2() {
        val values = arrayListOf<BarEntry>()
        mZxsData?.userCareer?.sortedByDescending { it.score }?.forEach {
            barData2.add(it.score.toFloat());
            barXLabels2.add(it.name);

        }
        // Sorts scores high to low; the careers are taken in that order, so barXLabels2 matches.
        barData2.sort()
        barData2.reverse()
        for ((i, value) in barData2.withIndex()) {
            values.add(BarEntry(i.toFloat(), value))
        }
        // Prints the bar values and labels to standard output.
        println("values: $values")
        println("barXLabels2: $barXLabels2")
        val chart = findViewById<BarChart>(R.id.chart2);
        // create a dataset and give it a type
        if (chart.data != null && chart.data!!.dataSetCount > 0) {
            val dataSet = chart.data!!.getDataSetByIndex(0)
            (dataSet as BarDataSet).values = (values)
            chart.data!!.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val sets = BarDataSet(values, "The year 2017")
            sets.setDrawIcons(false)
            sets.setGradientColor(
                resources.getColor(R.color.color_ED7DA3),
                resources.getColor(R.color.color_C01444)
            )
            sets.setDrawValues(true)
            sets.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String? {
                    return value.toInt().toString()
                }
            }
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(sets)
            val data = BarData(dataSets)
            data.setValueTextSize(8f)
            data.setValueTextColor(resources.getColor(R.color.color_C01444))
            data.barWidth = 0.5f
            chart.data = data
            chart.invalidate()
        }
    }

    /**
     * Sets up the type-score chart: zoom off, touch on so taps select bars, and a Y range fixed at
     * 0 to 100 with grid lines.
     */
    fun initBarChart() {
        val chart = findViewById<BarChart>(R.id.chart);
        chart.setScaleEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true)
        val valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Wraps the bar position by the label count; with six labels, x = 7 maps to index
                // 1.
                val index = value.toInt() % barXLabels.size
                return barXLabels[index]
            }
        }
        // Tapping a bar shows that type's description. The cast holds because this chart is only
        // given BarEntry values.
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                //点击的柱子信息展示
                reportDescribe(e as BarEntry)
            }

            override fun onNothingSelected() {

            }

        })

        val xAxis = chart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Six labels to match the six type bars.
        xAxis.setLabelCount(6);
        xAxis.valueFormatter = valueFormatter;
        xAxis.gridColor = Color.rgb(197, 197, 197)
        xAxis.axisLineColor = Color.rgb(240, 240, 240)

        val leftYAxis = chart.getAxisLeft()
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true)
        leftYAxis.setLabelCount(5, false);
        // Blank labels: grid lines still mark the 0 to 100 scale, but no numbers are drawn.
        leftYAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return ""; // 将Y轴刻度转换为自定义文本
            }
        };
        leftYAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.axisMaximum = 100f
        leftYAxis.gridColor = Color.rgb(197, 197, 197)
        val rightYAxis = chart.getAxisRight()
        rightYAxis.setEnabled(false); // 去除右侧y坐标刻度
        rightYAxis.setLabelCount(5, false);
        rightYAxis.setAxisMinimum(0f);
        rightYAxis.gridColor = Color.rgb(197, 197, 197)
        rightYAxis.setAxisMaximum(100f);
        chart.getLegend().setEnabled(false)
    }

    /**
     * Sets up the career chart for display only, with touch off. It uses CustomXAxisRenderer for
     * the X labels, an extra bottom offset of 16 for label room, and a numbered left axis from 0
     * to 100.
     */
    fun initBarChart2() {
        val chart = findViewById<BarChart>(R.id.chart2);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(false)
        chart.setExtraBottomOffset(16f)
        chart.setXAxisRenderer(
            CustomXAxisRenderer(chart.getViewPortHandler(),
                chart.getXAxis(),
                chart.getTransformer(YAxis.AxisDependency.LEFT)))

        val xAxis = chart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(10)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Wraps the bar position by the career label count, as in the first chart.
                val index = value.toInt() % barXLabels2.size
                // Example: a five-character name such as "软件工程师" returns "软件\n工程师"; a name of four
                // characters or fewer is returned unchanged.
                var text = barXLabels2[index]
                // 判断文本长度是否超过4
                if (text.length > 4) {
                    // 将文本分成两行显示，前两个字符在第一行，其余字符在第二行
                    text = text.substring(0, 2) + "\n" + text.substring(2)
                }
                return text
            }
        };

        xAxis.gridColor = Color.rgb(197, 197, 197)
        val leftYAxis = chart.getAxisLeft()
        leftYAxis.gridColor = Color.rgb(197, 197, 197)
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setLabelCount(5, false);
        leftYAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        };
        leftYAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.axisMaximum = 100f
        val rightYAxis = chart.getAxisRight()
        rightYAxis.setEnabled(false); // 去除右侧y坐标刻度
        rightYAxis.gridColor = Color.rgb(197, 197, 197)
        rightYAxis.setLabelCount(5, false);
        rightYAxis.setAxisMinimum(0f);
        rightYAxis.setAxisMaximum(100f);
        chart.getLegend().setEnabled(false)

    }


    /**
     * Sets up the radar chart once. It gets a light gray web, a RadarMarkerView shown on
     * highlight, a 1.4-second eased animation on both axes, and a value scale from 0 to 100 whose
     * labels are hidden.
     */
    fun initRadarChart() {
        val chart = findViewById<RadarChart>(R.id.chart_radar)
        chart.getDescription().setEnabled(false);
        chart.setWebLineWidth(1f)
        chart.setWebColor(Color.LTGRAY)
        chart.setWebLineWidthInner(1f)
        chart.setWebColorInner(Color.LTGRAY)
        chart.setWebAlpha(100)
        val mv: MarkerView = RadarMarkerView(this, R.layout.radar_markerview);
        mv.chartView = chart;
        chart.setMarker(mv)


        chart.animateXY(
            1400, 1400,
            Easing.EaseInOutQuad
        );
        val xAxis = chart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Corner labels come from mActivities. setRadarData fills that list in the same
                // order as the entries, so corner i is labelled with entry i's type.
                return mActivities[value.toInt() % mActivities.size]
            }
        }
        xAxis.textColor = Color.BLACK
        val yAxis = chart.getYAxis()
        yAxis.setLabelCount(5, false)
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f)
        yAxis.setAxisMaximum(100f)
        yAxis.setDrawLabels(false);

        val l = chart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Shows the description of the type at the bar's position. Bars are sorted by score, so x is
     * the rank: x = 0 gives the heading "推荐一：" followed by the name. If several items share the
     * name, the last one wins. If none match, the heading shows "null" and all six rows show "--".
     */
    fun reportDescribe(barEntry: BarEntry) {
        val label = barXLabels[barEntry.x.toInt()]
        var describe = mZxsData?.reportDescribe?.lastOrNull { it.name == label };
        // A new adapter is attached on every call, so each tap replaces the whole list.
        val adapter = ReportDescrbeAdapter()
        findViewById<RecyclerView>(R.id.recycleview_reportDescribe).adapter = adapter
        // Ranks 0 to 5 map to the numerals one to six, covering the six type bars.
        val labels = mapOf(0 to "一", 1 to "二", 2 to "三", 3 to "四", 4 to "五", 5 to "六");
        findViewById<TextView>(R.id.tv_reportDescribe_name).text =
            "推荐${labels[barEntry.x.toInt()]}：${describe?.name}"
        val data: MutableList<ReportDescribeItem> = arrayListOf();
        data.add(ReportDescribeItem("个人特征", describe?.personalCharacteristics ?: "--"));
        data.add(ReportDescribeItem("适合职业", describe?.occupation ?: "--"));
        data.add(ReportDescribeItem("价值观", describe?.senseOfWorth ?: "--"));
        data.add(ReportDescribeItem("他人对你的看法", describe?.othersPerspective ?: "--"));
        data.add(ReportDescribeItem("应该避免", describe?.avoid ?: "--"));
        data.add(ReportDescribeItem("行为表现", describe?.behaviorPerformance ?: "--"));
        adapter.setList(data)
    }

    /**
     * Sets up the preference chart. Rows sit on a hidden X axis from 0 to 60, and values run on
     * the right axis from -100 to 100, with a zero line in the middle.
     */
    fun horizontalBarChart() {
        val chart = findViewById<HorizontalBarChart>(R.id.chart_horizontal)

        chart.setTouchEnabled(false)
        chart.setDrawGridBackground(false)
        chart.getDescription().setEnabled(false)

        chart.setPinchZoom(false)

        chart.setDrawBarShadow(false)
        chart.setDrawValueAboveBar(false)
        chart.setHighlightFullBarEnabled(false)

        val leftAxis: YAxis = chart.getAxisLeft()
        leftAxis.isEnabled = false
        leftAxis.gridColor = Color.rgb(197, 197, 197)
        val rightAxis: YAxis = chart.getAxisRight()
        rightAxis.gridColor = Color.rgb(197, 197, 197)
        rightAxis.axisMinimum = -100f
        rightAxis.axisMaximum = 100f
        rightAxis.setDrawGridLines(true)
        rightAxis.setDrawZeroLine(true)
        rightAxis.setLabelCount(10, false)
        // CustomFormatter2 drops the sign, so -50 and 50 both label as "50", matching the bars
        // that extend to either side of zero.
        rightAxis.valueFormatter = CustomFormatter2()
        rightAxis.textSize = 9f

        val xAxis: XAxis = chart.getXAxis()
        xAxis.setEnabled(false)
        xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.gridColor = Color.rgb(197, 197, 197)
        xAxis.textSize = 9f
        // The range 0 to 60 holds the four rows that setDataHorizontal places at 10, 25, 40 and
        // 55. With bar width 7, each row spans 3.5 on either side of its position, leaving gaps of
        // 8.
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 60f
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = 4
        xAxis.granularity = 10f
        xAxis.valueFormatter = object : com.github.mikephil.charting.formatter.ValueFormatter() {
            private val mFormat = DecimalFormat("###")
            override fun getFormattedValue(value: Float): String {
                return mFormat.format(value)
            }
        }
        chart.getLegend().setEnabled(false);
    }

    /**
     * Builds four stacked rows from the report's paired scores: E/I at 55, S/N at 40, T/F at 25
     * and J/P at 10.
     */
    private fun setDataHorizontal() {
        val yValues = ArrayList<BarEntry>()
        val chart = findViewById<HorizontalBarChart>(R.id.chart_horizontal)
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val dataSet = chart.data.getDataSetByIndex(0)
            (dataSet as BarDataSet).setValues(yValues)
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // Each row is a two-part stack: the first value is negated so it draws left of zero,
            // and the second draws right. Example: mbtiE = 30 and mbtiI = 70 give [-30, 70],
            // labelled "30" and "70". Any null score throws here.
            yValues.add(BarEntry(55f, floatArrayOf(-mZxsData?.baseInfo?.mbtiE?.toFloat() !!, mZxsData?.baseInfo?.mbtiI?.toFloat() !!)))
            yValues.add(BarEntry(40f, floatArrayOf(-mZxsData?.baseInfo?.mbtiS?.toFloat() !!, mZxsData?.baseInfo?.mbtiN?.toFloat() !!)))
            yValues.add(BarEntry(25f, floatArrayOf(-mZxsData?.baseInfo?.mbtiT?.toFloat() !!, mZxsData?.baseInfo?.mbtiF?.toFloat() !!)))
            yValues.add(BarEntry(10f, floatArrayOf(-mZxsData?.baseInfo?.mbtiJ?.toFloat() !!, mZxsData?.baseInfo?.mbtiP?.toFloat() !!)))

            val set1: BarDataSet
            set1 = BarDataSet(yValues, "倾向")
            set1.setDrawIcons(false)
            // Bar labels show absolute values, so the negated first part of each stack still reads
            // as a positive score.
            set1.valueFormatter = CustomFormatter()
            set1.valueTextSize = 7f
            // Tied to the right axis, whose range from -100 to 100 is set in horizontalBarChart.
            set1.axisDependency = YAxis.AxisDependency.RIGHT
            // Colors follow stack position: the first, left-hand part is red and the second,
            // right-hand part is yellow.
            set1.setColors(*intArrayOf(Color.rgb(192,20,68), Color.rgb(250,187,70)));
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(*dataSets.toTypedArray())
            data.barWidth = 7f
            data.setValueTextColor(Color.WHITE)
            chart.data = data
            chart.invalidate()
        }
    }

    //适合职业
    fun userCareer() {
        val adapter = UserCareerAdapter()
        findViewById<RecyclerView>(R.id.recycleview_userCareer).adapter = adapter

        adapter.setList(mZxsData?.userCareer)
    }

    /**
     * Fills the personality section: a heading of type code plus name, the representative figure,
     * a round image picked by type code, one list row per description line, and four scores with
     * the 分 suffix. It then fills the fixed dimension legend.
     */
    fun mbtidesc() {
        // If type or name is null, nullable string concatenation writes the text "null" into the
        // heading.
        findViewById<TextView>(R.id.tv_mbtidesc_type).text =
            mZxsData?.mbtidesc?.type + mZxsData?.mbtidesc?.name
        findViewById<TextView>(R.id.tv_mbtidesc_name).text =
            mZxsData?.mbtidesc?.representativeFigure
        GlideImageLoader().displayImageCircle(
            this,
            MbtidescBitmapUtil.list[mZxsData?.mbtidesc?.type?.lowercase(Locale.getDefault())],
            findViewById<ImageView>(R.id.iv_image)
        )
        // Splits only on CRLF, so a description that uses bare "\n" stays as one row.
        val mbtidescList = mZxsData?.mbtidesc?.desc?.split("\r\n");
        val adapter = MbtidescAdapter()
        findViewById<RecyclerView>(R.id.recycleview_ESFP).adapter = adapter
        adapter.setList(mbtidescList)

        findViewById<TextView>(R.id.tv_B).text = "${mZxsData?.baseInfo?.pptPhysicalQuality}分"
        findViewById<TextView>(R.id.tv_P).text = "${mZxsData?.baseInfo?.pptMentalQuality}分"
        findViewById<TextView>(R.id.tv_L).text = "${mZxsData?.baseInfo?.pptLanguageAbility}分"
        findViewById<TextView>(R.id.tv_T).text = "${mZxsData?.baseInfo?.pptThinkingAbility}分"

        mbti()
    }

    /**
     * Fills the eight-row legend of preference letters with fixed text; none of it depends on the
     * report.
     */
    fun mbti() {
        val labels = mutableListOf("外向", "内向", "感觉", "直觉", "思考", "情感", "判断", "知觉")
        val data: MutableList<ReportDescribeItem> = arrayListOf();
        data.add(ReportDescribeItem("外向(E)", "他人激励型，关注外部世界的人和事，乐意与人交往。"))
        data.add(ReportDescribeItem("内向(I)", "自我或记忆激励型，关注思想、记忆、情感，倾向于自省。"))
        data.add(ReportDescribeItem("感觉(S)", "倾向于当前发生的事，关注由五官感觉获取的具体信息。"))
        data.add(ReportDescribeItem("直觉(N)", "倾向于未来可能的和潜在的事，关注事物的整体和发展变化趋势。"))
        data.add(ReportDescribeItem("思考(T)", "重视事物之间的逻辑关系，喜欢通过客观分析作决定评价、解决问题。"))
        data.add(ReportDescribeItem("情感(F)", "以自己和他人的感受为重，将自己的主观价值观作为判定标准。"))
        data.add(ReportDescribeItem("判断(J)", "喜欢根据信息来做判断、计划和决定，愿意进行管理和控制，希望生活井然有序。"))
        data.add(ReportDescribeItem("知觉(P)", "喜欢以自己的理解和信息做决策，灵活、试图去理解、适应环境,倾向于留有余地，喜欢宽松自由的生活方式。"))
        val adapter = MbtiItemAdapter()
        findViewById<RecyclerView>(R.id.recycleview_mbti).adapter = adapter
        adapter.setList(data)
    }

    /**
     * Fetches the report for answerId and, on status 1, stores it and fills each section.
     * setRadarData must run before setBarData, because it fills radarMap, and setBarData fills
     * barXLabels before its own call to reportDescribe reads them. A failed call or another status
     * leaves the charts empty. An exception inside one setter, such as a missing score hitting !!,
     * skips the setters after it.
     */
    fun getcereport() {
        RetrofitService.apiService.getcereport(answerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<zxsData>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<zxsData>) {
                    if (t.status == 1) {
                        mZxsData = t.data
                        setRadarData()
                        setBarData()
                        setBarData2()
                        setDataHorizontal()
                        userCareer()
                        mbtidesc()
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Formats values as unsigned whole numbers: -30.4 gives "30". The "###" pattern rounds half to
     * even, so 2.5 gives "2" and 3.5 gives "4".
     */
    @SuppressLint("DefaultLocale")
    private class CustomFormatter : ValueFormatter() {
        val mFormat = DecimalFormat("###")
        override fun getFormattedValue(value: Float): String {
            return "" + mFormat.format(Math.abs(value.toDouble()))
        }

        override fun getFormattedValue(
            value: Float, entry: Entry, dataSetIndex: Int,
            viewPortHandler: ViewPortHandler
        ): String {
            return "" + mFormat.format(Math.abs(value.toDouble()))
        }

        /**
         * The axis-label variant appends 左侧 after the unsigned number.
         */
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return mFormat.format(Math.abs(value.toDouble())) + "左侧"
        }
    }

    /**
     * Gives the same unsigned whole-number text for the right axis of the horizontal chart, so
     * -100 shows "100".
     */
    @SuppressLint("DefaultLocale")
    private class CustomFormatter2 : com.github.mikephil.charting.formatter.ValueFormatter() {
        val mFormat = DecimalFormat("###")
        override fun getFormattedValue(value: Float): String {
            return "" + mFormat.format(Math.abs(value.toDouble()))
        }
    }

    /**
     * Copies the six type scores into radarMap, mActivities and the radar entries, all in one
     * fixed type order, and draws them. Each !! throws if the report, its baseInfo or that score
     * is null.
     */
    private fun setRadarData() {
        // Cleared first so that only the six keys set below remain.
        radarMap.clear()
        radarMap["实用型"] = mZxsData?.baseInfo?.practicalScore !!
        radarMap["常规型"] = mZxsData?.baseInfo?.conventionalScore !!
        radarMap["企业型"] = mZxsData?.baseInfo?.enterpriseScore !!
        radarMap["社会型"] = mZxsData?.baseInfo?.socialScore !!
        radarMap["艺术型"] = mZxsData?.baseInfo?.artisticScore !!
        radarMap["研究型"] = mZxsData?.baseInfo?.researchScore !!
        // Label order must match the entry order below, because the radar axis formatter labels
        // corner i with mActivities[i].
        mActivities.clear()
        mActivities.add("实用型");
        mActivities.add("常规型");
        mActivities.add("企业型");
        mActivities.add("社会型");
        mActivities.add("艺术型");
        mActivities.add("研究型");
        val entries1: ArrayList<RadarEntry> = ArrayList()
        entries1.add(RadarEntry(mZxsData?.baseInfo?.practicalScore !!.toFloat(), "实用型"));
        entries1.add(RadarEntry(mZxsData?.baseInfo?.conventionalScore !!.toFloat(), "常规型"))
        entries1.add(RadarEntry(mZxsData?.baseInfo?.enterpriseScore !!.toFloat(), "企业型"))
        entries1.add(RadarEntry(mZxsData?.baseInfo?.socialScore !!.toFloat(), "社会型"))
        entries1.add(RadarEntry(mZxsData?.baseInfo?.artisticScore !!.toFloat(), "艺术型"))
        entries1.add(RadarEntry(mZxsData?.baseInfo?.researchScore !!.toFloat(), "研究型"))


        val set1 = RadarDataSet(entries1, "雷达");
        set1.color = Color.rgb(192, 20, 68)
        set1.setDrawFilled(false);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true); //环形高亮点
        set1.setDrawVerticalHighlightIndicator(true);//垂直高亮点
        set1.setDrawHorizontalHighlightIndicator(true); // 水平高亮点
        set1.setHighlightEnabled(true);//点击是否可高亮
        set1.highlightCircleFillColor = Color.rgb(192, 20, 68)//中空处高亮状态颜色
        set1.setDrawHighlightIndicators(false);//取消高亮小线
        // Later calls override earlier ones: the ring ends with an inner radius of 3 and a stroke
        // width of 2.
        set1.setHighlightCircleStrokeWidth(5f)//环形宽度
        set1.setHighlightCircleInnerRadius(0f);
        set1.setHighlightCircleStrokeWidth(0f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setHighlightCircleInnerRadius(3f);
        set1.setHighlightCircleStrokeWidth(2f);
        set1.setHighlightCircleStrokeColor(resources.getColor(R.color.color_C01444));
        set1.setHighlightCircleFillColor(resources.getColor(R.color.color_C01444));
        val dataSets: ArrayList<IRadarDataSet> = ArrayList()
        dataSets.add(set1) // add the data sets

        val data = RadarData(dataSets)
        data.setValueTextSize(8f)
        // Values are not printed on the web; a tapped point shows the marker set up in
        // initRadarChart instead.
        data.setDrawValues(false)
        data.isHighlightEnabled = true
        data.setValueTextColor(Color.BLACK)
        findViewById<RadarChart>(R.id.chart_radar).data = data
        findViewById<RadarChart>(R.id.chart_radar).valuesToHighlight()
        findViewById<RadarChart>(R.id.chart_radar).invalidate()
    }

    /**
     * Layout resource for this screen, supplied to BaseActivity.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_ceping_detail_a
    }

    /**
     * Builds three six-point series in red, yellow and blue. The first alternates 100 and 50, the
     * second alternates 50 and 100, and the third stays at 100.
     */
    private fun setRadarData2() {
        val entries1: ArrayList<RadarEntry> = ArrayList()
        val entries2: ArrayList<RadarEntry> = ArrayList()
        val entries3: ArrayList<RadarEntry> = ArrayList()
        entries1.add(RadarEntry(100f));
        entries2.add(RadarEntry(50f));
        entries3.add(RadarEntry(100f));
        entries1.add(RadarEntry(50f))
        entries2.add(RadarEntry(100f))
        entries3.add(RadarEntry(100f))
        entries1.add(RadarEntry(100f));
        entries2.add(RadarEntry(50f));
        entries3.add(RadarEntry(100f));
        entries1.add(RadarEntry(50f))
        entries2.add(RadarEntry(100f))
        entries3.add(RadarEntry(100f))
        entries1.add(RadarEntry(100f));
        entries2.add(RadarEntry(50f));
        entries3.add(RadarEntry(100f));
        entries1.add(RadarEntry(50f))
        entries2.add(RadarEntry(100f))
        entries3.add(RadarEntry(100f))
        val set1 = RadarDataSet(entries1, "雷达");
        set1.color = Color.rgb(192, 20, 68)
        set1.setDrawFilled(false);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true); //环形高亮点
        set1.setDrawHighlightIndicators(false);//取消高亮小线

        val set2 = RadarDataSet(entries2, "雷达");
        set2.color = Color.rgb(250, 187, 70)
        set2.setDrawFilled(false);
        set2.setLineWidth(2f);
        set2.setDrawHighlightCircleEnabled(true); //环形高亮点
        set2.setDrawHighlightIndicators(false);//取消高亮小线

        val set3 = RadarDataSet(entries3, "雷达");
        set3.color = Color.rgb(37, 79, 239)
        set3.setDrawFilled(false);
        set3.setLineWidth(2f);
        set3.setDrawHighlightCircleEnabled(true); //环形高亮点
        set3.setDrawHighlightIndicators(false);//取消高亮小线

        val dataSets: ArrayList<IRadarDataSet> = ArrayList()
        dataSets.add(set1) // add the data sets
        dataSets.add(set2)
        dataSets.add(set3)
        val data = RadarData(dataSets)
        data.setValueTextSize(8f)
        data.setDrawValues(false)
        data.setValueTextColor(Color.BLACK)

    }
}
