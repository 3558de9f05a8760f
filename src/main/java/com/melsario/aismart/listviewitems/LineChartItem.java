/*
 * Builds one list row that shows a batch label above a styled line chart. The caller sets
 * mBatchNum, min and max and supplies the chart data. getView turns min and max into a y-axis
 * range split into four equal integer steps, then binds the data and text. chart1 keeps the chart
 * from the most recently inflated row so resetChart can clear it. getItemType returns 1 so an
 * adapter can keep chart rows of this kind apart when reusing views.
 */
package com.melsario.aismart.listviewitems;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.melsario.aismart.R;
import com.melsario.aismart.module.other.MyMarkerView;

/** Demonstrates a simple line chart. */
public class LineChartItem extends ChartItem {

    //所有折线页面顶部的批号和下方的折线图对应的UI绑定
    public String mBatchNum = null;
    /**
     * Minimum and maximum data values used to size the y-axis. Both start at 0f through the
     * chained assignment on the next line. Leaving them at zero gives an axis whose minimum and
     * maximum are both 0.
     */
    public Float max;
    public Float min = max = 0f;

    /**
     * Set only when getView inflates a new row, not when it reuses one, so it points at the chart
     * of the last inflated row. It stays null until getView has run at least once.
     */
    public LineChart chart1 = null;


    /**
     * Only the chart data is handed to the superclass, where getView reads it as mChartData.
     */
    public LineChartItem(ChartData<?> cd, Context c) {
        super(cd);
    }

    @Override
    public int getItemType() {
        // A fixed view-type id, so the list reuses line-chart rows only for other items of this
        // type.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, Context c) {

        ViewHolder holder;

        // A null convertView means a fresh row: inflate it, cache its views in a ViewHolder and
        // store that as the tag. A reused row gets its holder back from the tag.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(c).inflate(
                    R.layout.list_item_linechart, null);
            holder.chart = (LineChart) convertView.findViewById(com.melsario.aismart.R.id.chart);
            // Records this newly inflated chart for resetChart.
            chart1 = holder.chart;

            holder.tv_batch = (TextView) convertView.findViewById(com.melsario.aismart.R.id.tv_batch);
            convertView.setTag(holder);

        } else {
            //复用
            holder = (ViewHolder) convertView.getTag();
        }

        // apply styling
        holder.chart.setTouchEnabled(false);
        // Touch, drag, scale and pinch are all off, so the chart is display-only inside the list
        // row.
        holder.chart.getLegend().setEnabled(false);
        holder.chart.setDragEnabled(false);

        holder.chart.getDescription().setEnabled(false);
        holder.chart.setDrawGridBackground(false);
        holder.chart.setScaleEnabled(false);
        holder.chart.setPinchZoom(false);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MyMarkerView mv = new MyMarkerView(convertView.getContext(), R.layout.custom_marker_view);

        // set the marker to the chart
        mv.setChartView(holder.chart);
        // Each getView call creates and attaches a new marker view bound to this row's chart.
        holder.chart.setMarker(mv);

        XAxis xAxis = holder.chart.getXAxis();
        // draw markers
        holder.chart.setDrawMarkers(true);
        // Hardware acceleration is off only on SDK levels below 11. Any exception from the call is
        // swallowed, so styling carries on either way.
        try {
            if (Build.VERSION.SDK_INT < 11) {
                holder.chart.setHardwareAccelerationEnabled(false);
            } else {
                holder.chart.setHardwareAccelerationEnabled(true);
            }
        } catch (Exception e) {

        }

        {   // // Axis Style // //
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Forces exactly five evenly spaced x labels, whatever the data's x values.
            xAxis.setLabelCount(5, true);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            xAxis.setGridColor(Color.rgb(197,197,197));
            // X labels show the value cast to int, which drops any fraction, so 3.7 shows as 3.
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf((int)value);
                }
            });

            // axis range
            float axisMin = (float) Math.floor(min*0.9);
            // The data range is padded by 10% on each side and then rounded outward to whole
            // numbers. Example: min 15 and max 45 give axisMin floor(13.5) = 13 and axisMax
            // ceil(49.5) = 50.
            float axisMax = (float) Math.ceil(max*1.1);
            // Padded span, 50 - 13 = 37 in the example.
            float initNum = axisMax - axisMin;
            //坐标轴最大值，使范围能被4个区间整除
            float initNum2 = (float) Math.ceil(initNum / 4);
            // The span is rounded up to a multiple of 4 so the five forced labels fall on integer
            // steps. In the example, 37 / 4 = 9.25 rounds up to 10, so rightMax = 40 + 13 = 53 and
            // the labels are 13, 23, 33, 43 and 53.
            float rightMax = initNum2 *4 + axisMin;

            // The right axis is hidden, but it is still given the same range as the left axis.
            holder.chart.getAxisRight().setEnabled(false);
            holder.chart.getAxisRight().setLabelCount(5, true);
            holder.chart.getAxisRight().setAxisMinimum(axisMin);
            holder.chart.getAxisRight().setAxisMaximum(rightMax);
            holder.chart.getAxisRight().setGridColor(Color.rgb(197,197,197));

            // The left axis shows five labels from axisMin to rightMax, with grid lines and no
            // axis line.
            YAxis leftAxis = holder.chart.getAxisLeft();
            leftAxis.setLabelCount(5, true);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisLineColor(convertView.getContext().getResources().getColor(R.color.color_FCFCFC));
            leftAxis.setDrawAxisLine(false);
            leftAxis.setAxisMinimum(axisMin);
            leftAxis.setAxisMaximum(rightMax);
            leftAxis.setGridColor(Color.rgb(197,197,197));
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Trailing spaces put a gap between the integer label and the plot area.
                    return  String.valueOf((int)value) + "   " ;
                }
            });
        }

        //动画
        holder.chart.animateX(750);

        // 绑定
        holder.tv_batch.setText(mBatchNum);

        // Value text styling is applied to the shared chart data object on every getView call.
        mChartData.setValueTextColor(c.getResources().getColor(R.color.color_C01444));
        mChartData.setValueTextSize(9f);
        mChartData.setDrawValues(true);
        // The data is assumed to be LineData; any other ChartData subtype fails this cast.
        holder.chart.setData((LineData) mChartData);
        // Forces a redraw with the new data and axis settings.
        holder.chart.invalidate();

        return convertView;
    }

    //构造类，复用
    private static class ViewHolder {
        /**
         * Cached child views of one row, so reuse skips findViewById.
         */
        LineChart chart;
        TextView tv_batch;
    }

    /**
     * Resets zoom, empties the data sets, tells the chart the data changed, clears the chart and
     * redraws it. It acts only on chart1, the last inflated row's chart, and needs getView to have
     * run first.
     */
    public void resetChart() {
        chart1.fitScreen();
        // 重置数据
        ((LineData)chart1.getData()).clearValues();
        // 刷新数据
        chart1.notifyDataSetChanged();
        // 清空
        chart1.clear();
        // 重绘
        chart1.invalidate();
    }

}
