/*
 * Shows one SecondNode's entries in a RecyclerView, where tapping an item opens its appUrl with a
 * VIEW intent. The node arrives either through the newInstance arguments, which onCreate reads, or
 * later through setData, which replaces param1 and builds a new adapter. Both initView and setData
 * attach the adapter to timer2_recycler. Both then either list secondNodes or show a placeholder
 * footer, depending on whether time is non-blank. Each adapter gets its province name from
 * HomeFragment.provinceName when it is created.
 */
package com.melsario.aismart.module.home.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.HomeTimer2Adapter
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.SecondNode
import com.melsario.aismart.module.home.HomeFragment

private const val ARG_PARAM1 = "param1"

/**
 * 首页
 */
class TabFragment02 :BaseFragment() {

    /**
     * Holds the node being shown; a setData call overwrites whatever onCreate read from the
     * arguments.
     */
    var param1: SecondNode? = null

     /**
      * initView and setData each replace this with a new instance, so the click listener and the
      * list always belong to the newest adapter.
      */
     var timerAdapter: HomeTimer2Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, param1 stays null, which sends initView to the placeholder footer
        // branch.
        arguments?.let { param1 = it.getParcelable(ARG_PARAM1) }
    }

     /**
      * Needs the fragment's view to exist, because requireView throws when it does not; the new
      * adapter is then swapped onto the RecyclerView in place of the previous one.
      */
     fun setData(secondNode:SecondNode){
        param1 = secondNode
        timerAdapter = HomeTimer2Adapter()
        timerAdapter?.animationEnable = false
        timerAdapter?.provinceName = HomeFragment.provinceName
        timerAdapter!!.setOnItemClickListener { adapter, view, position ->

            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            // Uri.parse throws on a null string, so an item without appUrl is ignored when tapped.
            val appUrl = timerAdapter?.data?.get(position)?.appUrl ?: return@setOnItemClickListener
            val uri = Uri.parse(appUrl)
            intent.data = uri
            //优先用系统浏览器打开，找不到时交给任意应用
            intent.setPackage("com.android.browser")
                try {
                    startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    intent.setPackage(null)
                    startActivity(intent)
                }
        }

        requireView().findViewById<RecyclerView>(R.id.timer2_recycler)?.apply {
            adapter = timerAdapter
        }
        // Only a time that is neither null nor empty lists the entries. For example, a time of ""
        // gives the placeholder footer even when secondNodes has items.
        if(param1?.time!=null&&param1?.time!=""){
            timerAdapter?.setList(param1?.secondNodes)
        }else{
            val emptyView: View = layoutInflater.inflate(R.layout.no_data_view_time_home, null)
            emptyView.findViewById<TextView>(R.id.tv_title).text="暂未公布"
            timerAdapter?.setFooterView(emptyView)
        }
    }
    override fun attachLayoutRes() = R.layout.fragment_tab02

    override fun lazyLoad() {

    }

    /**
     * Repeats the adapter setup of setData using param1 from onCreate, but looks up the
     * RecyclerView through requireView rather than the passed view.
     */
    override fun initView(view: View) {
        timerAdapter = HomeTimer2Adapter()
        timerAdapter?.animationEnable = false
        timerAdapter?.provinceName = HomeFragment.provinceName
        timerAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val appUrl = timerAdapter?.data?.get(position)?.appUrl ?: return@setOnItemClickListener
            val uri = Uri.parse(appUrl)
            intent.data = uri
            // This listener sets no package, so the system chooses which app opens the URL.
            startActivity(intent)
        }

        requireView().findViewById<RecyclerView>(R.id.timer2_recycler)?.apply {
            adapter = timerAdapter
        }
        if(param1?.time!=null&&param1?.time!=""){
            timerAdapter?.setList(param1?.secondNodes)
        }else{
            val emptyView: View = layoutInflater.inflate(R.layout.no_data_view_time_home, null)
            emptyView.findViewById<TextView>(R.id.tv_title).text="暂未公布"
            timerAdapter?.setFooterView(emptyView)
        }

    }

    companion object {

        /**
         * Keeping the node in the arguments bundle lets it be restored when the system recreates
         * the fragment.
         */
        @JvmStatic
        fun newInstance(param1: SecondNode) =
            TabFragment02().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, param1)
                }
            }
    }
}
