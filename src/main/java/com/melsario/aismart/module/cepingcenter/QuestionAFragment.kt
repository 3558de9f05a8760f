/*
 * Shows one multiple-choice question as a page in a paged test. Its 1-based position (param1) and
 * its question (param2) arrive through the arguments bundle that newInstance builds. initView
 * fills five answer rows into the adapter, restores any earlier pick from the shared
 * QuestionsAActivity.sortList, and sizes the answer text from the longest option. A tap checks one
 * row, stores an AnswerA at index param1 - 1 of sortList and posts AEvent(1). The previous and
 * next buttons post PageEvent, and on the last page next posts QuestionASubmitEvent instead; both
 * forward moves need a pick first.
 */
package com.melsario.aismart.module.cepingcenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.QuestionItemAAdapter
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.AnswerA
import com.melsario.aismart.bean.QuestionA
import com.melsario.aismart.bean.QuestionAnswerItem
import com.melsario.aismart.event.AEvent
import com.melsario.aismart.event.PageEvent
import com.melsario.aismart.event.QuestionASubmitEvent
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 测评试题
 */
class QuestionAFragment : BaseFragment(){

    /**
     * 1-based page position: index param1 - 1 addresses this question's slot in sortList, and
     * equality with QuestionsAActivity.list.size marks the last page.
     */
    private var param1: Int? = null
    private var param2: QuestionA? = null

    var mAdapter:QuestionItemAAdapter?=null
    /**
     * Rebuilt in initView with exactly five entries; check is 1 on the chosen entry and 0 on the
     * rest.
     */
    var answerList = mutableListOf<QuestionAnswerItem>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getInt(ARG_PARAM1)
            param2 = it.getParcelable(ARG_PARAM2)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_question_a
    }

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.tv_index).text = "${param1?.toString()}"
        requireView().findViewById<TextView>(R.id.tv_titile).text = param2?.name

        mAdapter = QuestionItemAAdapter()
       var answerA:AnswerA?=null
        // Captured by the click lambdas below, so either a tap or a restored answer unlocks the
        // next button.
        var isChose = false
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            for (x in answerList){
                x.check=0
            }
            // Every row is reset first so only the tapped option stays checked; position is
            // 0-based, which is why the stored answer uses position + 1.
            answerList.get(position).check=1
            isChose = true

            requireView().findViewById<TextView>(R.id.tv_next_page).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tv_next_page).setBackgroundResource(R.drawable.shape_user_primary_select)

            // For example, tapping the third option stores the answer "3" for this question.
            val answer11 = AnswerA("${position + 1}", "${param2?.questionAnswer?.id}"
                , "${param2?.questionAnswer?.id}", param2?.id!!)
            // The first pick for this question appends to the shared sortList; later picks, also
            // after the page view is re-created, replace its entry at index param1 - 1.
            if(QuestionsAActivity.sortList!!.size <= param1!! - 1){
                answerA = answer11
                QuestionsAActivity.sortList!!.add(answer11)
            }else{
                answerA = answer11
                QuestionsAActivity.sortList!![param1!! - 1] = answer11
            }

            mAdapter?.notifyDataSetChanged()
            EventBus.getDefault().post(AEvent(1))

        }
        answerList.clear()
        var answerA1:AnswerA?=null
        // A stored answer exists only when sortList already reaches this slot; page 3 needs a size
        // of at least 3.
        if(QuestionsAActivity.sortList?.size!! > param1!! - 1){
            answerA1 = QuestionsAActivity.sortList?.get(param1!! - 1)
        }
        // Missing options become empty strings so the length loop below sees text on every row;
        // all five rows are added even when answer5 is absent.
        answerList.add(QuestionAnswerItem(param2?.questionAnswer?.answer1 ?: "", 0))
        answerList.add(QuestionAnswerItem(param2?.questionAnswer?.answer2 ?: "", 0))
        answerList.add(QuestionAnswerItem(param2?.questionAnswer?.answer3 ?: "", 0))
        answerList.add(QuestionAnswerItem(param2?.questionAnswer?.answer4 ?: "", 0))
        answerList.add(QuestionAnswerItem("${param2?.questionAnswer?.answer5 ?: ""}",0))

        if(QuestionsAActivity.sortList?.size!! > param1!! - 1){
            for ( i in 0 until answerList.size){
                // The stored answer is the 1-based option number, so "2" re-checks row index 1 and
                // styles the next button as if it had been tapped.
                if(answerA1?.answer?.toInt() == i+1){
                    answerList.get(i).check=1
                    isChose = true

                    requireView().findViewById<TextView>(R.id.tv_next_page).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.tv_next_page).setBackgroundResource(R.drawable.shape_user_primary_select)

                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_a).adapter = mAdapter
        // The length of the longest option sets the text width handed to the adapter.
        var maxTextLength = 0

        for (item in answerList) {
            val textLength = item?.answer?.length
            if (textLength!! > maxTextLength) {
                maxTextLength = textLength

            }
        }
        // Width is the length times 15 above 15 characters, else times 13: a 20-character option
        // gives 300, a 10-character one gives 130.
        if(maxTextLength > 15) {
            mAdapter?.textWidth = maxTextLength*15
        }else{
            mAdapter?.textWidth = maxTextLength*13

        }
        mAdapter?.setList(answerList)

        // On the final page the button reads 完成 instead of 下一页.
        if(param1 != null && param1 == QuestionsAActivity.list.size){
            requireView().findViewById<TextView>(R.id.tv_next_page).text = "完成"
        }else{
            requireView().findViewById<TextView>(R.id.tv_next_page).text = "下一页"

        }

        // Page 1 styles the previous button gray, but its click listener still posts a PageEvent.
        if(param1 != null && param1 == 1){
            requireView().findViewById<TextView>(R.id.tv_pre_page).setTextColor(resources.getColor(R.color.black))

            requireView().findViewById<TextView>(R.id.tv_pre_page).setBackgroundResource(R.drawable.shape_text_bg_gray)

        }else{
            requireView().findViewById<TextView>(R.id.tv_pre_page).setTextColor(resources.getColor(R.color.white))

            requireView().findViewById<TextView>(R.id.tv_pre_page).setBackgroundResource(R.drawable.shape_user_primary_select)

        }

        requireView().findViewById<TextView>(R.id.tv_pre_page).setOnClickListener {
            // The PageEvent carries this page number with 0 for going back; the next button sends
            // 1.
            EventBus.getDefault().post(PageEvent(param1!!, 0, 0))
        }
        requireView().findViewById<TextView>(R.id.tv_next_page).setOnClickListener {

            // The last page posts a submit event instead of paging; both paths need a pick,
            // otherwise a 请选择 toast is shown.
            if(param1 != null && param1 == QuestionsAActivity.list.size){
                if(isChose) {
                    EventBus.getDefault().post(QuestionASubmitEvent(param1!!, 1, 0))
                }else{
                    Toasty.normal(activity!!,"请选择").show()
                }

            }else{
                if(isChose){
                    EventBus.getDefault().post(PageEvent(param1!!, 1, 0))
                }else{
                    Toasty.normal(activity!!,"请选择").show()
                }

            }

        }


    }

    /**
     * Left empty; all setup happens in initView.
     */
    override fun lazyLoad() {

    }

    companion object {

        /**
         * Puts the page number and the question into the bundle under the keys that onCreate reads
         * back.
         */
        @JvmStatic
        fun newInstance(param1: Int, param2: QuestionA) =
            QuestionAFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                    putParcelable(ARG_PARAM2, param2)
                }
            }
    }
}
