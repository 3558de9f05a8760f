/*
 * Binds one province's cut-off records, passed as a whole list per row, into a header, a batch
 * colour legend, a year-by-batch table and a line chart. The first record supplies the title and
 * subject labels. The records are then grouped once by year and once by batch. Those groups feed
 * three outputs: one placeholder per batch for BatchColorAdapter, one padded row per year plus a
 * header row for BatchDataAdapterNew, and one series per batch for the chart. Legend entries,
 * table columns and chart series all follow the batch order of that single grouping.
 */
package com.melsario.aismart.adapter

import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.melsario.aismart.R
import com.melsario.aismart.bean.BatchData
import com.melsario.aismart.bean.ProvinceData
import com.melsario.aismart.bean.ProvinceDataItem
import com.melsario.aismart.utils.getColorList
import java.text.DecimalFormat
import java.util.stream.Collectors

class ProvniceDataAdapter : BaseQuickAdapter<List<ProvinceData>, BaseViewHolder>(R.layout.item_province_data) {
    /**
     * Reads the first record without any check, so each bound list must be non-empty.
     */
    override fun convert(holder: BaseViewHolder, item: List<ProvinceData>) {

        holder.setText(R.id.tv_province_title,"${item.get(0).belongProvinceName}省控线走势图")

        //学科属性/文理
        val subjectTypeStr = item.get(0).subjectTypeStr
        holder.setText(R.id.tv_skx_sxwl,(subjectTypeStr ?: "").toString()+"")
        // A first row with no subject type falls through to the plain label, as the line above
        // tolerates null.
        if(item.get(0).subjectTypeStr?.contains("首选") == true){
            // 替换字符串
            val newString = item.get(0).subjectTypeStr?.replace("首选", "")
            holder.setText(R.id.tv_subject_title,newString.toString() + "")
        }else{
            var subjectTypeStr = item.get(0).subjectTypeStr
            holder.setText(R.id.tv_subject_title,((subjectTypeStr ?: "").toString()+""))
        }
        // Throws if the first record has no province name. When the name contains 山东, both labels
        // set above are overwritten with 综合, whatever the subject type is.
        if(item.get(0).belongProvinceName!!.contains("山东")){
            holder.setText(R.id.tv_skx_sxwl,"综合")
            holder.setText(R.id.tv_subject_title,"综合")
        }
        //实例化适配器
        val batchColorAdapter = BatchColorAdapter()
        //给recyclerView设置适配器
        val batchRecycler: RecyclerView? = holder.getView(R.id.recycler_title1)
        batchRecycler?.adapter =  batchColorAdapter

        val tableDataList = ArrayList<MutableList<BatchData>>()
        // groupBy keeps keys in the order they first appear, so years and batches come out in the
        // order the records arrive, not sorted.
        val scoreListGrouped = item.groupBy { it.year }
        val batchNumListGrouped = item.groupBy { it.batchNum }

        val tableDataList1 = ArrayList<ProvinceDataItem>()
        // Builds one table row per year with exactly one cell per batch, in batch order. A batch
        // missing in that year gets a ProvinceData(batchNum, 0) placeholder, so all rows have the
        // same width. Example: batches A and B, and year 2022 has only A, which gives the row [A's
        // record, (B, 0)].
        for ((year, scoreList) in scoreListGrouped) {
            val scoreListT: MutableList<ProvinceData> = mutableListOf()
            batchNumListGrouped.forEach { (batchNum, provinceData) ->
                val matchingData = scoreList.stream()
                    .filter { item -> item.batchNum == batchNum }
                    .findFirst()
                // If a year holds several records for the same batch, only the first one is used.
                if (matchingData.isPresent) {
                    scoreListT.add(matchingData.get())
                } else {
                    scoreListT.add(ProvinceData(batchNum, 0))
                }
            }
            tableDataList1.add(ProvinceDataItem(year.toString(), scoreListT))
        }

        val yearList : MutableList<ProvinceData> = mutableListOf()
        for ((batchNum, _) in batchNumListGrouped) {
            yearList.add(ProvinceData(batchNum, 0))
        }

        // The header row goes first, with one zero placeholder per batch so it has the same cell
        // count as the year rows.
        tableDataList1.add(0,ProvinceDataItem("年份", yearList))

        val datalist : MutableList<BatchData> = mutableListOf()
        // Legend entries carry only the batch; their score and year are zero.
        for ((key, value) in batchNumListGrouped) {
            datalist.add(BatchData(key,0,0))
        }
        batchColorAdapter.setList(datalist)
        // Builds one list per batch, in the order its records arrived; these lists become the
        // chart series.
        batchNumListGrouped.keys.forEach { batchNum ->
            val scoreList = batchNumListGrouped.getValue(batchNum)
            val scoreListT: MutableList<BatchData> = mutableListOf()

            scoreList.forEach { batch ->
                scoreListT.add(BatchData(batch.batchNum, batch.score, batch.year))
            }
            tableDataList.addAll(listOf(scoreListT))
        }


        var bdan = BatchDataAdapterNew()
        val dataRecycler1: RecyclerView? = holder.getView(com.melsario.aismart.R.id.recycler1)
        dataRecycler1?.adapter =  bdan
        bdan.scrollListeners.clear()
        bdan.holders.clear()
        bdan.setList(tableDataList1)

        // Declared as var and captured by the x-axis formatter below. The formatter reads the
        // variable itself, so it sees the sorted set assigned further down, not this empty one.
        var barXLabels: MutableSet<Int> = mutableSetOf()
        val chart1 = holder.getView<LineChart>(com.melsario.aismart.R.id.chart1)
        //删除图表的描述信息
        chart1.description.setEnabled(false)
        //是否启用拖拉缩放
        chart1.setTouchEnabled(true)
        chart1.setNoDataText("")  // 设置空数据时的提示文本为空字符串
        chart1.legend.setEnabled(false)  // 禁用图例显示
        // 禁用拖拽
        chart1.setDragEnabled(false)
        // 禁用缩放
        chart1.setScaleEnabled(false)
        //关闭表格背景
        chart1.setDrawGridBackground(false)
        //启用、禁用双指缩放
        chart1.setPinchZoom(false)
        //设置动画
        chart1.animateX(750)
        val xAxis = chart1.xAxis
        xAxis.textSize = 11f
        xAxis.textColor = Color.BLACK
        xAxis.setGridColor(Color.rgb(197, 197, 197))

        //是否画x轴的刻度线
        xAxis.setDrawGridLines(false)
        //是否画x轴
        xAxis.setDrawAxisLine(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.yOffset = -1f
        // 使用自定义值格式化器来显示实际值
        xAxis.valueFormatter = object : ValueFormatter() {
            private val format = DecimalFormat("###")
            override fun getFormattedValue(value: Float): String {
                // An index outside the label set, such as the padding the chart adds around a
                // single year, gets an empty label.
                return barXLabels.elementAtOrNull(value.toInt())?.toString() ?: ""
            }
        }

        // The right axis is hidden but keeps the same 0 to 750 range as the left one. The data
        // sets plot against it, so the lines stay aligned with the left axis labels and grid.
        chart1.axisRight.isEnabled = false
        chart1.axisRight.axisMinimum = 0F
        chart1.axisRight.setAxisMaxValue(750F)
        chart1.axisRight.granularity = 150F
        chart1.axisRight.setLabelCount(5,false)
        chart1.axisRight.setGridColor(Color.rgb(197, 197, 197))

        chart1.getAxisLeft().let { yAxis ->
            yAxis.textColor = Color.BLACK
            yAxis.axisMinimum = 0F
            yAxis.setAxisMaxValue(750F)
            yAxis.granularity = 150F
            //是否显示y轴的刻度
            yAxis.setDrawGridLines(true)
            yAxis.setLabelCount(5,false)
            //是否显示y轴
            yAxis.setDrawAxisLine(false)
            yAxis.setGridColor(Color.rgb(197, 197, 197))

        }
        chart1.rendererLeftYAxis.getPaintAxisLabels().setTextAlign(Paint.Align.RIGHT);
                // x轴标注内容
        barXLabels.clear()
        for (batchDataList in tableDataList) {
            // Reverses each series in place; the entry loop below then adds the points in this
            // reversed order.
            batchDataList.reverse()
            for (batchData in batchDataList) {
                barXLabels.add(batchData.year)
            }
        }
        // 保持排序后的顺序
        barXLabels = barXLabels.stream().sorted().collect(Collectors.toCollection { LinkedHashSet<Int>() })
        // With force set, the axis draws exactly as many labels as there are distinct years.
        chart1.xAxis.setLabelCount(barXLabels.size, true)
        val lineData = LineData()
        var index = 0

        for (batchDataList in tableDataList) {
            val values = mutableListOf<Entry>()
            for (data in batchDataList) {
                // With labels [2021, 2022, 2023], a 2022 record gets x = 1 and its score as y; the
                // formatter maps 1 back to 2022.
                val x = barXLabels.indexOf(data.year) // 使用标签的索引作为Entry的x值
                values.add(Entry(x.toFloat(), data.score.toFloat()))
            }
            println("index: $index, LineDataSet values: $values")
            val lineDataSet = LineDataSet(values, "")  // 标签为空字符串即可
            lineDataSet.apply {
                axisDependency = YAxis.AxisDependency.RIGHT
                // Colours are picked by series index; past the end of getColorList they wrap
                // around.
                val seriesColor = context.resources.getColor(getColorList()[index % getColorList().size])
                color = seriesColor
                setCircleColor(seriesColor)
                lineWidth = 2f
                circleRadius = 3f
                setDrawCircleHole(true)

                setDrawValues(false)
                valueTextColor = seriesColor
                isHighlightEnabled = false

            }
            lineData.addDataSet(lineDataSet)
            index++
        }
        chart1.data = lineData
        chart1.invalidate()
    }
}
