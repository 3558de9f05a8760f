/*
 * Runs the second-style questionnaire: it loads the questions from the server, shows one fragment
 * per question in a ViewPager, and submits the collected answers before opening the result screen.
 * Answers live in the companion object's sortList and questions in dataList, so they outlive any
 * single activity instance and are cleared explicitly on load, on successful submit, and on
 * leaving. Paging is driven by EventBus events rather than swipes: BEvent checks the answer count
 * before moving forward, PageEvent steps back or forward, and QuestionBSubmitEvent shows a loader
 * and submits. initView must create the adapter in initFragment before the question request fills
 * it.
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
import com.melsario.aismart.bean.Answer
import com.melsario.aismart.bean.CePingResult
import com.melsario.aismart.bean.QuestionB
import com.melsario.aismart.event.BEvent
import com.melsario.aismart.event.PageEvent
import com.melsario.aismart.event.QuestionBSubmitEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_question_b.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 测评中心 - 测评问卷 - 乙方式
 */
class QuestionsBActivity : BaseActivity() {

    companion object {
        /**
         * Shared answer list, sent as-is to submitSubjectAnswerList; its size is compared with
         * page positions to decide whether the current page has been answered.
         */
        var sortList: MutableList<Answer> = mutableListOf()
        /**
         * Questions from the last successful load; its size decides which page counts as the last
         * one.
         */
        var dataList: MutableList<QuestionB> = mutableListOf()
    }

    private var copyPop: PopupWindow? = null
    private var copyPopBuild: CommonPopupWindow.PopupWindowBuilder? = null
    var viewPagerAdapter: ComViewPagerAdapter? = null

    /**
     * 获取问题乙列表
     */
    fun getSubjectQuestionList() {
        // The question list is requested with an empty parameter map.
        val params: MutableMap<String, Any> = mutableMapOf()
        RetrofitService.apiService
            .getSubjectQuestionList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<BaseBean<List<QuestionB>>>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<QuestionB>>) {
                    if (t.status == 1) {
                        // Replaces the shared questions and resets the progress bar to page 1 of
                        // N; with 8 questions it reads "1/8".
                        dataList = t.data.toMutableList()
                        progress_horizontal.max = t.data.size
                        progress_horizontal.progress = 1

                        // Answers left from an earlier session are dropped so the size checks in
                        // the BEvent handler start from zero.
                        sortList.clear()

                        tv_page_num.text = "1/${t.data.size}"
                        // Fragments are numbered from 1 in server order; if the adapter were still
                        // null, run would skip every question and the pager would get a null
                        // adapter.
                        var i = 1
                        for (item in t.data) {
                            viewPagerAdapter?.run {
                                addFragment(QuestionBFragment.newInstance(i, item))
                            }
                            i++
                        }
                        // The adapter is attached only after every fragment is added, so the pager
                        // sees the full count at once.
                        view_pager.adapter = viewPagerAdapter
                    }
                }

                // A failed load is ignored, which leaves the pager empty.
                override fun onError(e: Throwable) {
                }

            })

    }

    /**
     * 提交问题乙答案列表
     */
    fun submitSubjectAnswerList() {
        RetrofitService.apiService
            .submitSubjectAnswerList(sortList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<BaseBean<CePingResult>>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<CePingResult>) {
                    // Hides the loader shown by the QuestionBSubmitEvent handler, on both success
                    // and failure.
                    YUtils.hideLoading()
                    if (t.status == 1) {
                        // The answers are cleared once the submission succeeds.
                        sortList.clear()
                        val intent = Intent(this@QuestionsBActivity, CePingDetailBActivity::class.java)
                        // The result screen gets the server's answerId and the device's current
                        // date as year.month.day in the default locale.
                        intent.putExtra("answerId", t.data.answerId)
                        intent.putExtra("createTime",
                            SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date()))
                        startActivity(intent)
                        finish()
                    } else {
                        // A non-success status shows the server's message and keeps the activity
                        // open so the answers can be sent again.
                        Toasty.normal(this@QuestionsBActivity, t.message).show()
                    }
                }

                override fun onError(e: Throwable) {
                    YUtils.hideLoading()
                    Toasty.normal(this@QuestionsBActivity, "提交失败").show()
                }

            })
    }

    fun initFragment(){

        viewPagerAdapter = ComViewPagerAdapter(supportFragmentManager)
        // Keeps two pages on each side alive, so nearby question fragments are not rebuilt while
        // paging.
        view_pager.offscreenPageLimit = 2
        var downX = 0f
        var downY = 0f
        // Consume horizontal drags so pages only change via the buttons
        view_pager.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    // Down events are not consumed, so the pager still sees the start of every
                    // gesture.
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.x - downX
                    val moveY = event.y - downY
                    // A move counts as horizontal when its x distance exceeds its y distance; a
                    // drag of 40 px right and 10 px down is consumed, while 10 px right and 40 px
                    // down is passed on.
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        true
                    } else {
                        false
                    }
                }

                else -> {
                    false
                }
            }
        }
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Shows the position as 1-based; selecting index 2 of 6 pages gives "3/6" and
                // progress 3.
                tv_page_num.text = "${position + 1}/${viewPagerAdapter?.count}"
                progress_horizontal.progress = position + 1
            }
        })
    }

    override fun initView() {

        iv_back.setOnClickListener {
            copySchemeConfirm()
        }
        initFragment()
        getSubjectQuestionList()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_question_b
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: BEvent) {
        // On the last page every question must have an answer and the last answer must be at least
        // as long as its subject; with 5 questions and 4 answers the user is asked to sort. When
        // both checks pass, this handler takes no further step.
        if (view_pager.currentItem == dataList.size - 1) {
            if (sortList.size < dataList.size) {
                Toasty.normal(this, "请排序").show()
                return
            } else {
                if (sortList[sortList.size - 1].answer.isNullOrEmpty()
                    || sortList[sortList.size - 1].answer?.length
                    ?: 0 < sortList[sortList.size - 1].subject.length) {
                    Toasty.normal(this, "请排序").show()
                    return
                }
            }
        } else {
            if (sortList.size > 0){
                // On a middle page the answer count must exceed the page index: on index 2 at
                // least 3 answers are needed before moving to index 3.
                if (sortList.size < view_pager.currentItem + 1){
                    Toasty.normal(this,"请选择").show()
                }else{
                    view_pager.currentItem = view_pager.currentItem + 1
                }
            }else{
                Toasty.normal(this,"请选择").show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: PageEvent) {
        // A preOrNext of 0 steps back and stops at the first page; any other value steps forward
        // without checking answers.
        if (event.preOrNext == 0) {
            if (view_pager.currentItem > 0) {
                view_pager.currentItem = view_pager.currentItem - 1
            }
        } else {
            view_pager.currentItem = view_pager.currentItem + 1
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: QuestionBSubmitEvent) {
        // The loader stays up until either callback of submitSubjectAnswerList hides it.
        YUtils.showLoading(this!!, "")
        submitSubjectAnswerList()
    }

    /**
     * Builds a full-screen confirmation popup each time the back icon is tapped.
     */
    fun copySchemeConfirm() {
        val copySchemeV = View.inflate(this, R.layout.pop_ceping_questions, null)
        copySchemeV.findViewById<RelativeLayout>(R.id.pop_delete_layout)
            .setOnClickListener { copyPop?.dismiss() }
        val tvCancle = copySchemeV.findViewById<LinearLayout>(R.id.but_cancle)
        val tvOk = copySchemeV.findViewById<LinearLayout>(R.id.but_ok)
        // The but_cancle button discards the shared answers and closes the questionnaire, so a
        // later visit starts empty.
        tvCancle.setOnClickListener {
            copyPop?.dismiss()
            sortList.clear()
            finish()
        }
        // The but_ok button only closes the popup and keeps the user on the current question.
        tvOk.setOnClickListener {
            copyPop?.dismiss()
        }

        copyPopBuild = CommonPopupWindow.PopupWindowBuilder(this).apply {
            setView(copySchemeV)
            setOutsideTouchable(true)
            size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setAnimationStyle(R.style.pop_animation)
        }
        copyPop = copyPopBuild?.create()?.popupWindow
        // Matches parent in both directions and is anchored to root_layout, so the popup covers
        // the screen.
        copyPop?.showAsDropDown(root_layout)
    }
}
