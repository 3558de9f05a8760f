/*
 * Runs a paged questionnaire: it downloads the questions, puts one QuestionAFragment per question
 * into a ViewPager, and posts the collected AnswerA list when a submit event arrives. The two
 * companion lists hold the questions and answers, so they outlive any one activity instance. They
 * are reset when questions load, after a successful submit, and when the user leaves through the
 * confirm popup. EventBus events drive navigation: AEvent advances only when enough answers exist,
 * PageEvent steps back or forward, and QuestionASubmitEvent shows loading and calls
 * zxsEvaluationSave. A successful submit opens CePingDetailAActivity and finishes this screen.
 */
package com.melsario.aismart.module.cepingcenter

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.AnswerA
import com.melsario.aismart.bean.QuestionA
import com.melsario.aismart.event.AEvent
import com.melsario.aismart.event.PageEvent
import com.melsario.aismart.event.QuestionASubmitEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.LogUtil
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_question_a.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionsAActivity: BaseActivity() {

    companion object{
        /**
         * Replaced as a whole by questionList. onPageSelected and the AEvent handler read its size
         * as the page count.
         */
        var list: MutableList<QuestionA> = mutableListOf()
        /**
         * Sent as it stands by zxsEvaluationSave. The AEvent handler compares its size with the
         * current page to decide whether the user may move on.
         */
        var sortList: MutableList<AnswerA> = mutableListOf()
    }
    private var copyPop: PopupWindow? = null
    private var copyPopBuild: CommonPopupWindow.PopupWindowBuilder? = null
    /**
     * Posts sortList on the io scheduler and handles the reply on the main thread. A status of 1
     * counts as success, and its data string becomes the answerId extra.
     */
    fun zxsEvaluationSave() {
        RetrofitService.getApiService()
            .zxsEvaluationSave(sortList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    YUtils.hideLoading()
                    Toasty.normal(this@QuestionsAActivity, e.message ?: e.toString()).show()
                }
                override fun onComplete() {
                }
                override fun onNext(t: BaseBean<String>) {
                    // Loading is hidden on every response and on an error, so the spinner opened
                    // by the submit handler never stays visible.
                    if( t.status == 1) {
                        YUtils.hideLoading()
                        val data = t.data
                        // Cleared before leaving, because the companion list would otherwise carry
                        // these answers into the next questionnaire.
                        sortList.clear()
                        var intent = Intent(this@QuestionsAActivity, CePingDetailAActivity::class.java)
                        intent.putExtra("answerId", data)
                        // The creation time is the device's current date in year.month.day form,
                        // not a value from the server.
                        intent.putExtra("createTime", SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date()))
                        startActivity(intent)
                        // Finishing removes the answered questionnaire from the back stack.
                        finish()
                    } else {
                        YUtils.hideLoading()
                        Toasty.normal(this@QuestionsAActivity, t.message).show()
                    }
                }
            })
    }

    /**
     * initFragment must run first. The loop adds fragments through a safe call on
     * viewPagerAdapter, so a null adapter would silently skip every question.
     */
    fun questionList() {
        RetrofitService.getApiService()
            .questionList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<MutableList<QuestionA>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                }
                override fun onComplete() {
                }
                override fun onNext(t: BaseBean<MutableList<QuestionA>>) {
                    if( t.status == 1) {
                        list = t.data
                        // Resets the counter for the new data: with 10 questions it shows "1/10"
                        // and the progress bar is 1 of 10.
                        tv_page_num.text = "1/${t.data.size}"
                        progress_horizontal.max = t.data.size
                        progress_horizontal.progress = 1
                        sortList.clear()
                        // Positions start at 1, so each fragment gets its human-facing question
                        // number, not the pager index.
                        var position = 1
                        for (questionA in t.data) {
                            viewPagerAdapter?.addFragment(QuestionAFragment.newInstance(position, questionA))
                            position ++
                        }
                        // The adapter is attached only after every fragment has been added.
                        view_pager.adapter = viewPagerAdapter
                    }
                }
            })
    }

    var viewPagerAdapter: ComViewPagerAdapter? = null
    /**
     * Creates the adapter, blocks swipe paging, and wires the page counter. Touch coordinates live
     * in locals captured by the listener.
     */
    fun initFragment() {
        viewPagerAdapter = ComViewPagerAdapter(supportFragmentManager)
        var downX = 0f
        var downY = 0f

        //事件分发，解决触摸问题
        view_pager.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y }
                MotionEvent.ACTION_MOVE -> {
                    var offsetX = event.x - downX
                    var offsetY = event.y - downY
                    // Returning true consumes mostly-horizontal moves so pages cannot be swiped.
                    // For example, dx 40 with dy 10 is consumed, and dx 10 with dy 40 passes
                    // through. Page changes therefore come only from the events below.
                    if (Math.abs(offsetX) > Math.abs(offsetY)) {
                        return@setOnTouchListener true
                    }
                }
            }
            return@setOnTouchListener false
        }
        // Keeps two pages on each side of the current one alive.
        view_pager.offscreenPageLimit = 2
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The pager index is 0-based, while the counter and progress are 1-based: index 4
                // of 10 shows "5/10".
                tv_page_num.text = "${position + 1}/${list.size}"
                progress_horizontal.progress = position + 1

                LogUtil.e("onPageSelected: sortList: ${sortList}" + " view_pager.currentItem:${view_pager.currentItem},list.size:${list.size}")
            }

        })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_question_a
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        iv_back.setOnClickListener {
            copySchemeConfirm()
        }
        initFragment()
        questionList()
        // The request is asynchronous, so this shows the size of whatever list the companion
        // holds, possibly 0, until onNext overwrites it.
        tv_page_num.text = "1/${list.size}"
        progress_horizontal.progress = 1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: AEvent) {
        LogUtil.e("view_pager.currentItem: ${view_pager.currentItem},sortList: ${sortList}")

        // Does nothing on the last page.
        if (view_pager.currentItem != list.size - 1) {
            if (sortList.size > 0) {
                // With too few answers for the current page, for example page index 2 with 2
                // answers, only the "请选择" toast appears.
                if (sortList.size < view_pager.currentItem + 1) {
                    Toasty.normal(this@QuestionsAActivity, "请选择").show()
                } else {
                    // Otherwise the pager advances unless the answer count is exactly two more
                    // than the index. Index 2 with 3 answers moves to 3, while index 2 with 4
                    // answers stays put.
                    if (view_pager.currentItem == sortList.size - 2) {
                        return
                    } else {
                        view_pager.currentItem = view_pager.currentItem + 1
                    }
                }
            } else {
                Toasty.normal(this@QuestionsAActivity, "请选择").show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: PageEvent) {
        LogUtil.e("view_pager.currentItem: ${view_pager.currentItem},sortList: ${sortList}")
        // preOrNext 0 steps back and stops at the first page. Any other value steps forward with
        // no upper bound check here.
        if (event.preOrNext == 0) {
            if (view_pager.currentItem > 0) {
                view_pager.currentItem = view_pager.currentItem - 1
            }
        } else {
            view_pager.currentItem = view_pager.currentItem + 1
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: QuestionASubmitEvent) {
        LogUtil.e("view_pager.currentItem: ${view_pager.currentItem},sortList: ${sortList}")
        // This spinner is hidden inside zxsEvaluationSave's observer on success, failure or error.
        YUtils.showLoading(this, "")
        zxsEvaluationSave()
    }


    /**
     * 默认确认弹窗
     */
    fun copySchemeConfirm() {
        // 引入窗口配置类
        val popView = View.inflate(this, R.layout.pop_ceping_questions, null)
        popView.findViewById<RelativeLayout>(R.id.pop_delete_layout).setOnClickListener { copyPop?.dismiss() }
        val butCancle = popView.findViewById<LinearLayout>(R.id.but_cancle)
        val butOk = popView.findViewById<LinearLayout>(R.id.but_ok)

        butCancle.setOnClickListener { copyPop?.dismiss()
            sortList.clear()
            finish()
        }
        butOk.setOnClickListener { copyPop?.dismiss() }
        copyPopBuild = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(popView)
            .setOutsideTouchable(true) //设置外部可点击
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setAnimationStyle(R.style.pop_animation)
        copyPop = copyPopBuild!!.create()?.popupWindow
        // The popup is shown only if the builder produced one, anchored below root_layout.
        if (copyPop != null) copyPop!!.showAsDropDown(root_layout)
    }
}
