/*
 * Shows a side-by-side comparison of specialities whose integer ids arrive in the launching
 * intent's extras under "data". initData reads those ids and calls compareDetails, which fetches
 * the details off the main thread. On the main thread it fills the local list and the compare,
 * head and top-name adapters from the same response and updates the count label. initView wires
 * two horizontally scrolling RecyclerViews that mirror each other's scroll, plus a draw listener
 * that gives matching rows one common height. A tap on an item child removes that column from
 * every holder and posts a CompanyDeleteEvent, unless only one entry is left.
 */
package com.melsario.aismart.module.specialitycompare

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.adapter.SpecialityComapreAdapter
import com.melsario.aismart.adapter.SpecialityComapreBottomAdapter
import com.melsario.aismart.adapter.SpecialityComapreHeadAdapter
import com.melsario.aismart.adapter.SpecialityComapreTopNameAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SpecialityCompareDetail
import com.melsario.aismart.event.CompanyDeleteEvent
import com.melsario.aismart.event.DeleteCompanyEvent
import com.melsario.aismart.event.MeasureHeightEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.views.SyLinearLayoutManager

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_speciality_compare_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpecialityCompareDetailActivity : BaseActivity(), OnItemChildClickListener {

    /**
     * Created only in initView, so every use goes through a safe call and does nothing while it is
     * still null.
     */
    private var top: SpecialityComapreTopNameAdapter? = null
    /**
     * Replaced on each successful response and shrunk by onItemChildClick; its size drives the
     * keep-at-least-one check and the count shown on DeleteCompanyEvent.
     */
    private var list: MutableList<SpecialityCompareDetail> = mutableListOf()
    private val mComapreAdapter by lazy { SpecialityComapreAdapter() }
    private val mSpecialityComapreHeadAdapter by lazy { SpecialityComapreHeadAdapter() }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_speciality_compare_detail
    }

    /**
     * Requires ids to be set first, since the request is built from ids!! and throws while ids is
     * null.
     */
    fun compareDetails() {
        val map = mutableMapOf<String, @JvmSuppressWildcards Any>()
        ids?.let {
            map["ids"] = it
        }
        // The request runs on the IO scheduler and results are delivered on the Android main
        // thread, so onNext may touch views directly.
        RetrofitService.apiService.compareDetail(ids!!).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<BaseBean<List<SpecialityCompareDetail>>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

            override fun onNext(t: BaseBean<List<SpecialityCompareDetail>>) {
                // A status of -1 is treated as failure and leaves the screen unchanged; any other
                // status fills it, e.g. a response with three entries sets the count label to 3
                // and gives each adapter three columns in the same order.
                if (t.status != -1) {
                    list = t.data as MutableList<SpecialityCompareDetail>
                    tv_count_sp.text = "共${t.data.size}个"
                    mComapreAdapter.setList(t.data)
                    mSpecialityComapreHeadAdapter.setList(t.data)
                    top?.setList(t.data)
                    val mSpecialityComapreBottomAdapter = SpecialityComapreBottomAdapter()
                    var data = arrayListOf<SpecialityCompareDetail>()
                }
            }
        })

    }

    /**
     * Refreshes the count label from the local list when a DeleteCompanyEvent arrives on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: DeleteCompanyEvent) {
        tv_count_sp.text = "共${list.size}个"
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()
        // Only when extras exist are the ids read and the request started; compareDetails still
        // needs an integer list under "data".
        if (intent?.extras != null) {
            ids = intent?.extras!!.getIntegerArrayList(
                "data"
            )
            compareDetails()
        }

    }

    override fun initView() {
        val navigation = windowManager
        // Pads the root's bottom by the navigation bar height when the bar is reported as shown,
        // and clears the padding otherwise.
        if (isNavigationBarShow(navigation)) {
            rl_root_sp_com.setPadding(0, 0, 0, getNavigationBarHeight(this));
        } else {
            rl_root_sp_com.setPadding(0, 0, 0, 0);
        }
        iv_compare_back.setOnClickListener {
            finish()
        }


        top = SpecialityComapreTopNameAdapter()
        recycleview_comapre.adapter = mComapreAdapter
        recycleview_comapre_head.adapter = mSpecialityComapreHeadAdapter
        // The horizontal layout makes each item of the compare list one column of the comparison.
        recycleview_comapre.layoutManager = SyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mComapreAdapter.setOnItemChildClickListener(this)
        mSpecialityComapreHeadAdapter.setOnItemChildClickListener(this)
        top?.setOnItemChildClickListener(this)
        // Keep both lists scrolled in step; each listener detaches the other while forwarding the scroll
        val scrollListeners: Array<RecyclerView.OnScrollListener?> = arrayOfNulls(2)
        scrollListeners[0] = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Detaching the head's listener before scrollBy keeps the mirrored scroll from
                // firing back into the compare list; scrolling the compare list by dx 30 moves the
                // head by 30 exactly once.
                recycleview_comapre_head.removeOnScrollListener(scrollListeners[1]!!)
                recycleview_comapre_head.scrollBy(dx, dy)
                recycleview_comapre_head.addOnScrollListener(scrollListeners[1]!!)
            }
        }
        scrollListeners[1] = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Same guard in the other direction, detaching the compare list's listener while
                // the head's scroll is copied to it.
                recycleview_comapre.removeOnScrollListener(scrollListeners[0]!!)
                recycleview_comapre.scrollBy(dx, dy)
                recycleview_comapre.addOnScrollListener(scrollListeners[0]!!)
            }
        }
        recycleview_comapre.addOnScrollListener(scrollListeners[0]!!)
        recycleview_comapre_head.addOnScrollListener(scrollListeners[1]!!)
        // The five maxima start at zero here, so measuring begins fresh each time the view is set
        // up.
        coreCurriculumHeight = 0
        subjectRequiredHeight = 0
        recommendUniversityListHeight = 0
        researchDirectionHeight = 0
        educationDirectionHeight = 0
        // Give every column's rows the tallest height found, and match the row titles to it
        recycleview_comapre.viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
            override fun onDraw() {
                // Runs on every draw and measures only the children currently attached. A maximum
                // is replaced only by a larger height, so the values can grow but never shrink;
                // e.g. heights 40, 72 and 55 for item_title4 leave coreCurriculumHeight at 72.
                if (recycleview_comapre.childCount > 0) {
                    for (index in 0 until recycleview_comapre.childCount) {
                        if (recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title4).height > coreCurriculumHeight) {
                            coreCurriculumHeight = recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title4).height
                        }
                        if (recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title6).height > subjectRequiredHeight) {
                            subjectRequiredHeight = recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title6).height
                        }
                        if (recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title9).height > recommendUniversityListHeight) {
                            recommendUniversityListHeight =
                                recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title9).height
                        }
                        if (recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title12).height > researchDirectionHeight) {
                            researchDirectionHeight =
                                recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title12).height
                        }
                        if (recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title13).height > educationDirectionHeight) {
                            educationDirectionHeight =
                                recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title13).height
                        }
                    }
                    // The second pass applies the maxima to every attached child, so the same row
                    // lines up across all columns.
                    for (index in 0 until recycleview_comapre.childCount) {
                        recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title4).setHeight(coreCurriculumHeight)
                        recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title6).setHeight(subjectRequiredHeight)
                        recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title9).setHeight(recommendUniversityListHeight)
                        recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title12).setHeight(researchDirectionHeight)
                        recycleview_comapre.getChildAt(index).findViewById<TextView>(R.id.item_title13).setHeight(educationDirectionHeight)
                    }
                    // The fixed row title views get the same heights, keeping each title level
                    // with its row in the columns.
                    tv_kaishekecheng.height = coreCurriculumHeight
                    tv_xuekeyaoqiu.height = subjectRequiredHeight
                    tv_tuijianyuanxiao.height = recommendUniversityListHeight
                    tv_kaoyanfangxiang.height = researchDirectionHeight
                    tv_jiuyefangxiang.height = educationDirectionHeight
                }
            }
        })
    }

    /**
     * Tallest heights seen so far for the five rows of varying height, shared between initView's
     * reset and the draw listener.
     */
    private var coreCurriculumHeight = 0
    private var subjectRequiredHeight = 0
    private var recommendUniversityListHeight = 0
    private var researchDirectionHeight = 0
    private var educationDirectionHeight = 0

    var viewPagerAdapter: ComViewPagerAdapter? = null
    /**
     * Integer ids taken from the intent and sent as the only argument of the compare request.
     */
    private var ids: ArrayList<Int>? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: MeasureHeightEvent) {

    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Keeps at least one column: with a single entry left, a toast is shown and nothing is
        // removed or posted.
        if (list.size == 1) {
            Toasty.normal(applicationContext, "至少保留一条数据").show()
            return
        }
        // The event is posted before any removal, so it carries the basicSpecialtyId of the tapped
        // column with 2 as its second argument; tapping position 1 of three columns reports column
        // 1's id.
        EventBus.getDefault().post(
            CompanyDeleteEvent(
                (mComapreAdapter.data.get(position) as SpecialityCompareDetail).basicSpecialtyId,
                2
            )
        )
        // The same position is removed from the local list, the top name adapter, the head adapter
        // and the compare adapter, so all must hold the same order; they are all filled from the
        // same response in onNext.
        list.removeAt(position)
        var detail = top?.data?.removeAt(position)
        top?.notifyDataSetChanged()
        mSpecialityComapreHeadAdapter.data.removeAt(position)
        mSpecialityComapreHeadAdapter.notifyDataSetChanged()
        mComapreAdapter.data.removeAt(position)
        mComapreAdapter.notifyDataSetChanged()
        // The count comes from the compare adapter after removal, so three columns minus one shows
        // 2.
        tv_count_sp.text = "共${mComapreAdapter.data.size}个"
    }


}
