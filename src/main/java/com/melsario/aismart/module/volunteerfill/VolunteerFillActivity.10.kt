package com.melsario.aismart.module.volunteerfill

import android.app.Activity
import android.graphics.Rect
import android.view.View
import com.androidkun.xtablayout.XTabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CustomerMinMaxScore
import com.melsario.aismart.event.CreateSchemeSuccess
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.volunteerfill.tab.FillFragment
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_zhiyuantianbao.*
import org.greenrobot.eventbus.EventBus

class VolunteerFillActivity : BaseActivity() {

    private var tabIndex = 0
    /**
     * The order is fixed: index 0, 1 and 2 back the three custom tabs, the pager pages and the
     * FillFragment types 1 to 3.
     */
    private var titles: List<String> = listOf("?可冲击", "?较稳妥", "?可保底")

    /**
     * These values are shared across instances and survive the activity. A new screen sees the
     * last schemeId, serviceType and addVolunteerNumber unless they are set again.
     */
    companion object {
        var serviceType = 0;
        var addVolunteerNumber: Int = 0;

        var schemeId: String? = "";
    }

    /** 获取分数区间参数*/
    fun getPageStuScoreInit() {
        val map = LinkedHashMap<String, Any>()
        // The schemeId parameter is omitted when the id is null or empty, so the server call runs
        // without a scheme in that case.
        if (!schemeId.isNullOrEmpty() && schemeId!!.isNotEmpty()){
            map["schemeId"] = schemeId.toString()
        }
        RetrofitService.getApiService()
            .getStuScoreInit(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<CustomerMinMaxScore>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<CustomerMinMaxScore>) {
                    // Only status 1 updates the score range. Other statuses and errors leave the
                    // previous labels as they are.
                    if (t.getStatus() == 1) {
                        minScoreStr = t.data.minScore.toString()
                        maxScoreStr = t.data.maxScore.toString()
                        tv_fen_qujian_min_text.text =
                            "" + minScoreStr
                        tv_fen_qujian_max_text.text = "" + maxScoreStr //设置滑块两端的值描述
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }
    /** 复制一份方案*/
    fun copyScheme() {
            // With a null schemeId no request is made. An empty string is still sent.
            schemeId?.let {
                RetrofitService.getApiService()
                    .copyAiScheme(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<String>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseBean<String>) {
                            if (t.getStatus() == 1) {
                                // The copy replaces the shared schemeId, so later calls such as
                                // getPageStuScoreInit use the new scheme. The event's last
                                // argument is one-based: tabIndex 0 becomes 1, matching the types
                                // passed to FillFragment.
                                schemeId = t.data
                                EventBus.getDefault().post(CreateSchemeSuccess(schemeId!!,2,tabIndex+1))
                            }
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    })
            }
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_zhiyuantianbao
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /** 设置 tab 的名称*/
    fun setTabTitle() {
        tv_kechongji.text = titles[0]
        tv_jiaowentuo.text = titles[1]
        tv_kebaodi.text = titles[2]

    }
    private var map:MutableMap<String, Any> = mutableMapOf()

    private var batchNum:String? = ""
    /** 初始化 顶部滑动模块*/
    fun initTab() {

        println("initTab initTabinitTabinitTab 123123")
        tv_kechongji.setOnClickListener {
            tv_kechongji.setTextColor(this.resources.getColor(R.color.color_C01444))
            tv_jiaowentuo.setTextColor(this.resources.getColor(R.color.black))
            tv_kebaodi.setTextColor(this.resources.getColor(R.color.black));
            ll_kechongji.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_jiaowentuo.setBackgroundResource(0)
            ll_kebaodi.setBackgroundResource(0)
            // Each custom tab mirrors one pager position: 0, 1 or 2. It also resets the other two
            // tabs to black with no background, so exactly one appears highlighted.
            college_viewpager_zhiyuan.currentItem = 0
            tabIndex = 0
        }
        tv_jiaowentuo.setOnClickListener {
            tv_jiaowentuo.setTextColor(this.resources.getColor(R.color.color_254FEF))
            tv_kechongji.setTextColor(this.resources.getColor(R.color.black))
            tv_kebaodi.setTextColor(this.resources.getColor(R.color.black))
            ll_jiaowentuo.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_kechongji.setBackgroundResource(0)
            ll_kebaodi.setBackgroundResource(0)
            college_viewpager_zhiyuan.currentItem = 1
            tabIndex = 1
        }
        tv_kebaodi.setOnClickListener {
            tv_kebaodi.setTextColor(this.resources.getColor(R.color.color_57BC9E))
            tv_kechongji.setTextColor(this.resources.getColor(R.color.black))
            tv_jiaowentuo.setTextColor(this.resources.getColor(R.color.black))
            ll_kebaodi.setBackgroundResource(R.drawable.icon_fill_tab_bg)
            ll_kechongji.setBackgroundResource(0)
            ll_jiaowentuo.setBackgroundResource(0)
            college_viewpager_zhiyuan.currentItem = 2
            tabIndex = 2
        }

        // Tabs are added once per title. Calling initTab again would add duplicate tabs and
        // listeners.
        for (s in titles) {
            tab_layout_zhiyuan.addTab(tab_layout_zhiyuan.newTab().setText(s))
        }
        var adapter = ComViewPagerAdapter(supportFragmentManager, titles)

        // Fragment types 1, 2 and 3 follow the order of titles. The pager position is always one
        // less than the type.
        adapter.addFragment(FillFragment.newInstance(1,   batchNum?: ""))
        adapter.addFragment(FillFragment.newInstance(2,  batchNum?: ""))
        adapter.addFragment(FillFragment.newInstance(3,  batchNum?: ""))

        // A limit of 2 keeps all three fragments alive, so switching tabs does not recreate them
        // or reload their lists.
        college_viewpager_zhiyuan.offscreenPageLimit = 2
        college_viewpager_zhiyuan.adapter = adapter
        college_viewpager_zhiyuan.addOnPageChangeListener(
            XTabLayout.TabLayoutOnPageChangeListener(
                tab_layout_zhiyuan
            )
        )
        tab_layout_zhiyuan.setOnTabSelectedListener(object :
            XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(@org.jetbrains.annotations.Nullable tab: XTabLayout.Tab?) {
                // The selected tab drives both the pager and tabIndex. A null tab throws here.
                college_viewpager_zhiyuan.currentItem = tab?.position!!

                tabIndex = tab?.position!!


            }

            override fun onTabUnselected(@org.jetbrains.annotations.Nullable tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(@org.jetbrains.annotations.Nullable tab: XTabLayout.Tab?) {

            }
        })
    }




    private fun onSpecialityItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    private fun onBatchPopupWindowClick(position: View) {
    }

    private fun onSpecialityPopClickOne(position: View) {
    }

    private fun onSpecialityPopClickTwo(position: View) {
    }

    /**
     * Detects the soft keyboard by watching the visible window height of the activity's decor
     * view. It needs no callback from the input method.
     */
    class SoftKeyBoardListener(activity: Activity) {
        internal var rootViewVisibleHeight = 0

        private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

        private val rootView: View = activity.window.decorView

        interface OnSoftKeyBoardChangeListener {
            fun keyBoardShow(height: Int)
            fun keyBoardHide(height: Int)
        }

        init {
            rootView.viewTreeObserver.addOnGlobalLayoutListener { //获取root在窗体的可视区域
                val rect = Rect()
                rootView.getWindowVisibleDisplayFrame(rect)
                // Despite its name, this holds the currently visible height of the window frame,
                // not the hidden part.
                val rootInvisibleHeight = rect.height()
                println("" + rootInvisibleHeight)
                //首次回调只记录可视高度
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = rootInvisibleHeight
                    return@addOnGlobalLayoutListener
                }
                // Equal heights mean nothing changed. Returning here keeps the frequent global
                // layout callbacks cheap.
                if (rootViewVisibleHeight == rootInvisibleHeight) {
                    return@addOnGlobalLayoutListener
                }
                //可视高度减少超过200，则键盘显示
                if (rootViewVisibleHeight - rootInvisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener!!.keyBoardShow(rootViewVisibleHeight - rootInvisibleHeight)
                    }
                    rootViewVisibleHeight = rootInvisibleHeight
                    return@addOnGlobalLayoutListener
                }

                //可视高度增加超过200，则键盘隐藏
                if (rootInvisibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener!!.keyBoardHide(rootInvisibleHeight - rootViewVisibleHeight)
                    }
                    rootViewVisibleHeight = rootInvisibleHeight
                    return@addOnGlobalLayoutListener
                }

            }
        }

        companion object {
            fun setListener(
                activity: Activity,
                onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener
            ) {
                // The instance is not stored anywhere. It stays alive through the global layout
                // listener registered on the decor view, so it lasts as long as that view tree.
                val softKeyBoardListener = SoftKeyBoardListener(activity)
                softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
            }
        }

        private fun setOnSoftKeyBoardChangeListener(
            onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener
        ) {
            this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
        }
    }
}
