/*
 * Shows a ThirdNode's entries in a RecyclerView, with the node passed in through the newInstance
 * arguments and read back in onCreate. onCreateView inflates the layout, attaches a new animated
 * HomeTimer3Adapter to timer3_recycler, and then either lists thirdNodes or hides the ll_top row
 * and shows a placeholder footer.
 */
package com.melsario.aismart.module.home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.HomeTimer3Adapter
import com.melsario.aismart.bean.ThirdNode

private const val ARG_PARAM1 = "param1"

/**
 * 首页
 */
class TabFragment03 :Fragment() {

    /**
     * Null when no arguments were supplied, which leads onCreateView to the placeholder branch.
     */
    private var param1: ThirdNode? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getParcelable<ThirdNode>(ARG_PARAM1)
        }
    }
   /**
    * onCreateView creates a new adapter each time it runs, so this always refers to the adapter of
    * the current view hierarchy.
    */
   var timerAdapter: HomeTimer3Adapter? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_tab03, container, false)
        timerAdapter = HomeTimer3Adapter()
        timerAdapter?.animationEnable = true
        root.findViewById<RecyclerView>(R.id.timer3_recycler)?.apply {
            adapter = timerAdapter
        }
        // Only a null time selects the placeholder, so an empty time string still lists
        // thirdNodes.
        if(param1?.time!=null){
            timerAdapter!!.setList(param1?.thirdNodes)
        }else{
            // Hides the header row so that only the footer text shows when there is no time.
            root.findViewById<LinearLayout>(R.id.ll_top).visibility=View.GONE
            val emptyView: View = layoutInflater.inflate(R.layout.no_data_view_time_home, null)
            emptyView.findViewById<TextView>(R.id.tv_title).text="暂未公布"
            timerAdapter?.setFooterView(emptyView)
        }


        return root
    }

    companion object {
        /**
         * Keeping the node in the arguments bundle lets it be restored when the system recreates
         * the fragment.
         */
        @JvmStatic
        fun newInstance(param1: ThirdNode) =
            TabFragment03().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, param1)
                }
            }
    }
}
