/*
 * Shows one page of a multi-page questionnaire, built from a 1-based page number and a QuestionB
 * passed in through the fragment arguments. Type 1 questions are single choice in a one-column
 * list; any other type is an ordering question in a two-column grid, where taps append or remove
 * option letters. Answers live in the shared QuestionsBActivity.sortList and are read back by
 * position param1 - 1; the first tap creates an Answer and later taps edit it. Navigation goes out
 * through EventBus: PageEvent for previous and next, QuestionBSubmitEvent on the last page, and
 * BEvent(1) after a choice. The local isChose flag decides whether moving forward is allowed.
 */
package com.melsario.aismart.module.cepingcenter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.QuestionItemAA2dapter
import com.melsario.aismart.adapter.QuestionItemBAdapter
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.Answer
import com.melsario.aismart.bean.QuestionB
import com.melsario.aismart.event.BEvent
import com.melsario.aismart.event.PageEvent
import com.melsario.aismart.event.QuestionBSubmitEvent
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus

/**
 * Bundle keys that newInstance writes and onCreate reads, for the page number and the question.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class QuestionBFragment : BaseFragment() {
    /**
     * The page number, counted from 1; initView uses param1 - 1 to index sortList and compares
     * param1 with dataList.size to detect the last page.
     */
    private var param1: Int? = null
    /**
     * The question on this page; the click handlers change the check flags of its
     * subjectOptionList in place.
     */
    private var param2: QuestionB? = null
    var mAdapterA: QuestionItemAA2dapter?=null
    var mAdapterB: QuestionItemBAdapter?=null


    /**
     * Without arguments both fields stay null, and the !! uses in initView then throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getInt(ARG_PARAM1)
            param2 = it.getParcelable(ARG_PARAM2)
        }
    }


    override fun initView(view: View) {
        // Captured by the click listeners below; the next and finish button reads it to decide
        // between moving on and showing a toast.
        var isChose: Boolean = false
        requireView().findViewById<TextView>(R.id.tv_index).text = param1.toString()
        if(param2?.type == 1){
            requireView().findViewById<TextView>(R.id.tv_title).text = param2?.title
            requireView().findViewById<LinearLayout>(R.id.ll_paixu).visibility = View.GONE
            mAdapterA = QuestionItemAA2dapter()
            var answer : Answer? = null

            // restore a previously saved choice for this page
            if(QuestionsBActivity.sortList!!.size > (param1!!-1) && QuestionsBActivity.sortList!![param1!!-1]!=null && QuestionsBActivity.sortList!![param1!!-1]!!.answer !=null && QuestionsBActivity.sortList!![param1!!-1]!!.answer!="") {
                isChose = true
                answer = QuestionsBActivity.sortList!![param1!!-1]
                requireView().findViewById<TextView>(R.id.tv_next_page).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_next_page).setBackgroundResource(R.drawable.shape_user_primary_select)
            }
            // A tap first clears every option's check and then sets the tapped one, so at most one
            // option is checked at a time.
            mAdapterA?.setOnItemClickListener { adapter, view, position ->
                param2?.subjectOptionList?.forEach {
                    it.check = 0
                }
                param2?.subjectOptionList?.get(position)?.check = 1
                isChose = true
                requireView().findViewById<TextView>(R.id.tv_next_page).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_next_page).setBackgroundResource(R.drawable.shape_user_primary_select)

                // If no answer was restored, the first tap builds an Answer and appends it to
                // sortList; later taps only overwrite its answer text.
                if(answer == null){
                    answer = Answer(param2?.subjectOptionList?.get(position)?.option!!,param2!!.id!!,param2!!.id!!,param2!!.subject!!,param2!!.type!!)
                    QuestionsBActivity.sortList!!.add(answer!!)
                }else{
                    answer!!.answer = param2?.subjectOptionList?.get(position)?.option!!
                }

                mAdapterA?.notifyDataSetChanged()

                EventBus.getDefault().post(BEvent(1))
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_a)?.layoutManager = GridLayoutManager(context,1)
            requireView().findViewById<RecyclerView>(R.id.recycler_a).adapter = mAdapterA
            // The width hint is the longest optionTitle length times 10, so a longest title of 6
            // characters gives 60; null titles are skipped and an empty list gives 0.
            var textlen = 0
            param2?.subjectOptionList?.forEach {

                if(it.optionTitle!=null && it.optionTitle.length > textlen)
                    textlen = it.optionTitle.length
            }

            mAdapterA?.textWidth = textlen*10
            mAdapterA?.setList(param2?.subjectOptionList)

        }else{
            requireView().findViewById<TextView>(R.id.tv_title).text = param2?.title
            requireView().findViewById<LinearLayout>(R.id.ll_paixu).visibility = View.VISIBLE
            // restore the order already given for this page; later taps edit that same answer
            var answer : Answer? = QuestionsBActivity.sortList.getOrNull(param1!!-1)
            // A stored answer "B,A,C" becomes the list [B, A, C], shown below without separators
            // as "BAC"; empty pieces are dropped, so an empty answer gives an empty list.
            var sortList = answer?.answer?.split(",")?.filter { it != "" }?.toMutableList<String?>() ?: mutableListOf()
            var sortParam  = ""
            requireView().findViewById<TextView>(R.id.tv_sort_text).text = sortList.joinToString("")
            // The lengths of the whole answer and subject strings are compared, commas included;
            // for example, an answer "B,A" has length 3 and counts as complete only against a
            // subject of length 3.
            isChose = answer != null && answer?.answer?.length == answer?.subject?.length
            if(isChose) {
                requireView().findViewById<TextView>(R.id.tv_next_page).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_next_page).setBackgroundResource(R.drawable.shape_user_primary_select)
            }
            mAdapterB = QuestionItemBAdapter()
            // A tap on a checked option unchecks it and removes its letter from sortList; a tap on
            // an unchecked one checks it and appends its letter. The order of the taps is
            // therefore the order of the answer.
            mAdapterB!!.setOnItemClickListener { adapter, view, position ->
                if(param2?.subjectOptionList?.get(position)?.check ==1){
                    param2?.subjectOptionList?.get(position)?.check = 0
                    sortList.remove(param2?.subjectOptionList?.get(position)?.option)

                }else{
                    param2?.subjectOptionList?.get(position)?.check = 1
                    sortList.add(param2?.subjectOptionList?.get(position)?.option!!)
                }
                // Both strings are rebuilt from sortList on every tap; [B, A] gives sortText "BA"
                // and sortParam "B,A,".
                var sortText = ""
                sortParam  =""
                for (value in sortList) {
                    sortText += ""+value
                    sortParam += ""+value+","
                }
                requireView().findViewById<TextView>(R.id.tv_sort_text).text = sortText

                // The Answer stores sortParam with the trailing comma cut off; with nothing
                // selected it becomes empty.
                if(answer == null){
                    answer = Answer(sortParam.removeSuffix(","),param2!!.id!!,param2!!.id!!,param2!!.subject!!,param2!!.type!!)
                    QuestionsBActivity.sortList!!.add(answer!!)
                }else{
                    answer?.answer = sortParam.removeSuffix(",")
                }
                println("answer: "+answer)
                mAdapterB?.notifyDataSetChanged()
                // the ordering is complete once every subject letter has been placed
                if(answer?.answer?.length == answer?.subject?.length){
                    isChose = true
                    requireView().findViewById<TextView>(R.id.tv_next_page).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.tv_next_page).setBackgroundResource(R.drawable.shape_user_primary_select)
                    EventBus.getDefault().post(BEvent(1))
                }else{
                    isChose = false
                    requireView().findViewById<TextView>(R.id.tv_next_page).setTextColor(resources.getColor(R.color.black))
                    requireView().findViewById<TextView>(R.id.tv_next_page).setBackgroundResource(R.drawable.shape_text_bg_gray)

                }
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_a)?.layoutManager = GridLayoutManager(context,2)
            requireView().findViewById<RecyclerView>(R.id.recycler_a).adapter = mAdapterB
            mAdapterB?.setList(param2?.subjectOptionList)
        }

        // The last page is the one where param1 equals dataList.size; it gets the finish label
        // instead of the next-page label.
        if (param1==null || param1!! != QuestionsBActivity.dataList.size){
            requireView().findViewById<TextView>(R.id.tv_next_page).text = "下一页"
        }else{
            requireView().findViewById<TextView>(R.id.tv_next_page).text = "完成"
        }
        // Page 1 shows the previous button in grey; every other page, and a null param1, shows it
        // in the primary style.
        if (param1==null || param1!! != 1){
            requireView().findViewById<TextView>(R.id.tv_pre_page).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tv_pre_page).setBackgroundResource(R.drawable.shape_user_primary_select)
        }else{
            requireView().findViewById<TextView>(R.id.tv_pre_page).setTextColor(resources.getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.tv_pre_page).setBackgroundResource(R.drawable.shape_text_bg_gray)
        }
        requireView().findViewById<TextView>(R.id.tv_pre_page).setOnClickListener {
            // Posts PageEvent with 0 as its second argument; the next button posts 1 there.
            EventBus.getDefault().post(PageEvent(param1!!, 0, 0))
        }
        // Without a choice, a toast asks the user to choose. With one, the last page posts
        // QuestionBSubmitEvent instead of PageEvent.
        requireView().findViewById<TextView>(R.id.tv_next_page).setOnClickListener {
            if (param1==null || param1!! != QuestionsBActivity.dataList.size) {
                if (isChose) {
                    EventBus.getDefault().post(PageEvent(param1!!, 1, 0))
                }else{
                    Toasty.normal(activity!!, "请选择").show()
                }
            } else {
                if (isChose) {
                    EventBus.getDefault().post(QuestionBSubmitEvent(param1!!, 1, 0))
                }else{
                    Toasty.normal(activity!!, "请选择").show()
                }
            }

        }


    }

    override fun attachLayoutRes() = R.layout.fragment_question_b

    /**
     * Nothing is loaded lazily; all setup happens in initView.
     */
    override fun lazyLoad() {

    }




    companion object {

        /**
         * Packs the page number as an Int and the question as a Parcelable, which onCreate unpacks
         * before initView runs.
         */
        @JvmStatic
        fun newInstance(param1: Int, param2: QuestionB) =
            QuestionBFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                    putParcelable(ARG_PARAM2, param2)
                }
            }
    }
}
