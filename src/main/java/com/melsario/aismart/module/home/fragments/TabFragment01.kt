/*
 * Shows a FirstNode's timetable in a RecyclerView through HomeTimer1Adapter. The node arrives
 * either through the fragment arguments, set by newInstance and read in onCreate, or later through
 * setData. Both onCreateView and setData build the same list: a fixed header row first, then the
 * node's entries, each flagged to show its date only when that date differs from the row above. A
 * node whose time is null or empty gets an empty-state footer instead of a list.
 */
package com.melsario.aismart.module.home.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.HomeTimer1Adapter
import com.melsario.aismart.bean.FirstNode
import com.melsario.aismart.bean.FirstNodeX

private const val ARG_PARAM = "param"

/**
 * A simple [Fragment] subclass.
 * Use the [TabFragment01.newInstance] factory method to
 * create an instance of this fragment.
 */
class TabFragment01 : androidx.fragment.app.Fragment() {

    /**
     * Keeping the node here lets onCreateView build the list from data that arrived through
     * setData before the view existed.
     */
    var param: FirstNode? = null
    var timerAdapter: HomeTimer1Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param = it.getParcelable(ARG_PARAM)
        }
    }

    /**
     * If this runs before onCreateView, timerAdapter is still null, so only param is stored and
     * the list is built once the view is created.
     */
    fun setData(firstNode: FirstNode) {
        param = firstNode
        if (param?.time != null && param?.time != "") {
            val firstBean = FirstNodeX(
                "日期",
                null,
                null,
                "科目",
                "时间",
                null,
                "时间"
            )
            val list = ArrayList<FirstNodeX>()
            if (param?.firstNodes != null) {
                list.addAll(param!!.firstNodes!!)
            }
            list.add(0, firstBean)
            // With no entries the list holds only the header, and the range 1..0 is empty, so
            // nothing gets flagged.
            for (index in 1..list.size - 1) {
                // A missing date is compared as the placeholder text, so for entries dated D1, D1,
                // none, none the flags after the first are false, true and false; index 1 is
                // compared with the header row.
                if (list[index] != null) {
                    // entries without a date count as "敬请期待"
                    list[index]?.isNeedShow =
                        (list[index]?.date ?: "敬请期待") != (list[index - 1]?.date ?: "敬请期待")
                }
            }
            // Asks the adapter to redraw every row after the list has been replaced.
            timerAdapter?.setList(list)
            timerAdapter?.notifyDataSetChanged()
        } else {
            //adapter添加空布局
            val view = layoutInflater.inflate(R.layout.no_data_view_time_home, null)
            view.findViewById<TextView>(R.id.tv_title).text = "暂未公布"
            // The empty-state view is attached as the adapter's footer, and its title is set to
            // the fixed text just before.
            timerAdapter?.setFooterView(view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_tab01, container, false)
        timerAdapter = HomeTimer1Adapter()
        timerAdapter!!.animationEnable = true
        // Disabling nested scrolling leaves scrolling to an enclosing scrolling parent rather than
        // the RecyclerView.
        view.findViewById<RecyclerView>(R.id.timer_recycler).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.timer_recycler)?.adapter = timerAdapter
        // Builds the same list as setData, from whatever param holds at this point.
        if (param?.time != null && param?.time != "") {
            val firstBean = FirstNodeX(
                "日期",
                null,
                null,
                "科目",
                "时间",
                null,
                "时间"
            )
            val list = ArrayList<FirstNodeX>()
            if (param?.firstNodes != null) {
                list.addAll(param!!.firstNodes!!)
            }
            list.add(0, firstBean)
            for (index in 1..list.size - 1) {
                if (list[index] != null) {
                    // entries without a date count as "敬请期待"
                    list[index]?.isNeedShow =
                        (list[index]?.date ?: "敬请期待") != (list[index - 1]?.date ?: "敬请期待")
                }
            }
            timerAdapter?.setList(list)
        } else {
            //adapter添加空布局
            val view = layoutInflater.inflate(R.layout.no_data_view_time_home, null)
            view.findViewById<TextView>(R.id.tv_title).text = "暂未公布"
            timerAdapter?.setFooterView(view)
        }
        // Returns the fragment_tab01 root; the view inflated in the else branch is a separate
        // inner variable used only as the footer.
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(param: Parcelable) =
            TabFragment01().apply {
                arguments = Bundle().apply {
                    // The value passed must be a FirstNode, because onCreate reads ARG_PARAM back
                    // into the FirstNode property param.
                    putParcelable(ARG_PARAM, param)
                }
            }
    }
}
