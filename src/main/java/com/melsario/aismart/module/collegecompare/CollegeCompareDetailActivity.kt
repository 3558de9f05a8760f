/*
 * Shows a side-by-side comparison of the colleges whose ids arrive in the intent extra "data".
 * initData reads the ids and calls compareDetails, which fetches the details and feeds the same
 * rows to two adapters, a body list and an image list. initView mirrors the scrolling of those two
 * lists onto each other. Removing a college posts CompanyDeleteEvent and deletes the row at the
 * same position from the activity's list and from both adapters, but is refused while only one row
 * is left.
 */
package com.melsario.aismart.module.collegecompare

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ComapreAdapter
import com.melsario.aismart.adapter.ComapreImageAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CompareDetail
import com.melsario.aismart.event.CompanyDeleteEvent
import com.melsario.aismart.http.RetrofitService
import com.yechaoa.yutilskt.LogUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_college_compare_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * 高校对比详情
 */
class CollegeCompareDetailActivity : BaseActivity(), OnItemChildClickListener {
    //接收外部传递过来的参数
    private var ids: ArrayList<Int>? = null
    /**
     * Rows from the last response; both adapters' fruitList refer to this same list object, so
     * removing from it also changes what they read.
     */
    private var list: MutableList<CompareDetail> = arrayListOf()

    private val mComapreAdapter: ComapreAdapter by lazy { ComapreAdapter() }
    private val mComapreImageAdapter: ComapreImageAdapter by lazy { ComapreImageAdapter() }

    fun compareDetails() {
        val map = mutableMapOf<String, Any>()
        ids?.also { map["ids"] = it }
        val apiService = RetrofitService.apiService
        // Requires ids to be set; initData calls this only after reading them from the extras.
        val universityIdsStr: ArrayList<Int> = ids!!
        apiService.compareDetails(universityIdsStr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<CompareDetail>>> {

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: BaseBean<List<CompareDetail>>) {
                    // A mutable copy of the response, so rows can later be removed on delete.
                    list = t.data.toMutableList()
                    // Count label, e.g. 共3所 for three rows.
                    tv_count.text = "共${list.size}所"
                    mComapreAdapter.setList(t.data)
                    mComapreAdapter.fruitList = list
                    mComapreImageAdapter.setList(t.data)
                    mComapreImageAdapter.fruitList = list
                    // The first row supplies the two year labels; a null text leaves its label
                    // unchanged.
                    val first = list.first()
                    first?.apply {
                        first.year1Text?.also { nian_fenshuxian_view_1.text = it }
                        first.year2Text?.also { nian_fenshuxian_view_2.text = it }
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtil.e(e.toString())
                    // A failure logs the error and shows a toast; the lists stay as they were.
                    Toasty.normal(applicationContext, "加载失败，请稍后重试").show()
                }
            })
    }


    override fun initView() = with(this) {
        val windowManager = windowManager
        if (isNavigationBarShow(windowManager)) {
            // The bottom padding equals the navigation bar height when isNavigationBarShow reports
            // the bar shown, and is zero otherwise.
            rl_root.setPadding(0, 0, 0, getNavigationBarHeight(this))
        } else {
            rl_root.setPadding(0, 0, 0, 0)
        }


        iv_compare_back.setOnClickListener { finish() }
        recycleview_comapre.adapter = mComapreAdapter
        recycleview_comapre_image.adapter = mComapreImageAdapter


        mComapreAdapter.setOnItemChildClickListener(this@CollegeCompareDetailActivity)
        mComapreImageAdapter.setOnItemChildClickListener(this@CollegeCompareDetailActivity)

        //两个列表同步滚动，转发滚动时先移除对方的监听，避免互相触发
        val scrollListener = arrayOfNulls<RecyclerView.OnScrollListener>(2)

        // The listeners sit in an array so each can reach the other, which is created after it.
        // Example: dragging the body list by dy 40 makes the image list scrollBy(0, 40) while its
        // own listener is removed, so the 40 is not sent back.
        scrollListener[0] = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recycleview_comapre_image.removeOnScrollListener(scrollListener[1]!!)
                recycleview_comapre_image.scrollBy(dx, dy)
                recycleview_comapre_image.addOnScrollListener(scrollListener[1]!!)
            }
        }
        scrollListener[1] = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recycleview_comapre.removeOnScrollListener(scrollListener[0]!!)
                recycleview_comapre.scrollBy(dx, dy)
                recycleview_comapre.addOnScrollListener(scrollListener[0]!!)
            }
        }

        recycleview_comapre.addOnScrollListener(scrollListener[0]!!)
        recycleview_comapre_image.addOnScrollListener(scrollListener[1]!!)

        // with returns its last expression, so Unit keeps initView's result as Unit.
        Unit
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // At least one college must remain: with one row, the click only shows a toast.
        if (list.size == 1) {
            Toasty.normal(applicationContext, "至少保留一条数据").show()
            return
        }
        // Other subscribers get the removed college's baseUniversityInfoId, read from the body
        // adapter at the clicked position, whichever adapter was clicked.
        EventBus.getDefault()
            .post(
                CompanyDeleteEvent(
                    (mComapreAdapter.data[position] as CompareDetail).baseUniversityInfoId,
                    2
                )
            )
        // Removes from list and both adapters' data so the header and body rows stay aligned by
        // position.
        list.removeAt(position)
        mComapreAdapter.data.removeAt(position)
        mComapreImageAdapter.data.removeAt(position)
        tv_count.text = "共${mComapreAdapter.data.size}所"
        mComapreAdapter.notifyDataSetChanged()
        mComapreImageAdapter.notifyDataSetChanged()
    }


    override fun initData() = with(this) {
        super.initData()

        // Without extras no ids are read and nothing is requested.
        if (this.intent?.extras != null) {
            ids = intent?.extras!!.getIntegerArrayList("data")
            LogUtil.e(ids.toString())
            compareDetails()
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_college_compare_detail
    }
}
