/*
 * Shows major categories in two levels: a horizontal top row of first-level categories and, for
 * the chosen one, a left list of second-level entries linked to a right list. findLevelOne
 * requests the first level, marks its first item chosen, stores its subjectCategoriesCode and
 * chains findLevelTwo. findLevelTwo rebuilds the left adapter, fills both lists and links their
 * scrolling through recyclerViewLinkage. Both requests write into one shared map field. Search,
 * the 本科/专科 event and the clear-search event all restart at findLevelOne, while a top-row click
 * restarts at findLevelTwo.
 */
package com.melsario.aismart.module.college.tablayout

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CenterLayoutManager
import com.melsario.aismart.adapter.CollegeTab2Adapter
import com.melsario.aismart.adapter.LevelTwoLeftNavAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter
import com.melsario.aismart.adapter.ZhuanYeAdapter0
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpFragment
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.SelectType
import com.melsario.aismart.event.BenKeZhuanKeEvent
import com.melsario.aismart.event.CleanSearchEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.college.CollegeContract
import com.melsario.aismart.module.college.CollegePresenter
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import com.melsario.aismart.module.speciality.SpecialityDetailActivity
import com.yechaoa.yutilskt.LogUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val ARG_PARAM = "param"

class SpecialityTabFragment : BaseMvpFragment<CollegeContract.View, CollegeContract.Presenter>(),
    CollegeContract.View, OnItemClickListener {

    companion object {

        private const val TOTAL_COUNTER = 10
        private var CURRENT_PAGE = 0

        /**
         * Companion fields belong to the class, so pageSize and pageNo are shared by every
         * instance of this fragment; findLevelOne sends them and the event handlers set pageNo to
         * 1.
         */
        private var pageSize = 20
        private var pageNo = 1


        @JvmStatic
        fun newInstance(param: String): SpecialityTabFragment {
            val fragment = SpecialityTabFragment()
            val args = Bundle()
            args.putString("param", param)
            fragment.arguments = args
            return fragment
        }
    }

    private var param: String? = null
    private lateinit var mSpecialityAdapter: CollegeTab2Adapter
    /**
     * Recreated on each level-two response, so any listener on it has to be set again after
     * findLevelTwo.
     */
    var leftNavigationAdapter: LevelTwoLeftNavAdapter? = null
    private var mPosition = 0

    /**
     * Holds the inflated layout across onCreateView calls.
     */
    var rootView: View? = null

    //默认0 本科
    private var type: Int = 0

    //左侧数据源
    private var mDataList = mutableListOf<LevelOne>()
    /**
     * Level-two items from the last findLevelTwo response; the left list shows them and, at first,
     * so does the right list.
     */
    private var leftList = mutableListOf<LevelOne>()

    //顶部适配器
    //默认顶部本科
    private val mTopAdapter1 by lazy { ZhuanYeAdapter() }
    private val mTopAdapter0 by lazy { ZhuanYeAdapter0() }
    /**
     * First-level items from the last findLevelOne response; the top click handlers change
     * isChoose on these objects by position.
     */
    private var topList = mutableListOf<LevelOne>()

    /**
     * One map reused by both requests: each overwrites its own keys, and keys written by
     * findLevelTwo, such as classFlag and subjectCategoriesCode, stay in it for later findLevelOne
     * calls.
     */
    private val map: MutableMap<String, Any> = mutableMapOf()

    private var specialityName = ""
    /**
     * Search text sent to both levels; set by the search button and by the mTopAdapter1 click
     * handler, and cleared by both events.
     */
    private var searchSpeName = ""


    /**
     * Code of the chosen first-level category; findLevelOne sets it to the first item's code, and
     * each top-row click sets it to the clicked item's code before findLevelTwo sends it.
     */
    var subjectCategoriesCode: String = ""


    @SuppressLint("CheckResult")
    fun findLevelOne() {
        map["specialityName"] = specialityName
        map["searchSpeName"] = searchSpeName
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo
        map["type"] = type
        // The request runs on the IO scheduler and onNext/onError run on the main thread, so the
        // handlers touch views directly; once the fragment's view is gone, view?. is null and
        // those updates are skipped.
        RetrofitService.getApiService()
            .findLevelOne(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    // The lists are made visible on each response and hidden again below only when
                    // it is empty.
                    view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLeft_tab2)
                        ?.visibility = VISIBLE
                    view?.findViewById<RecyclerView>(R.id.recycler_tab2)?.visibility = VISIBLE
                    view?.findViewById<RecyclerView>(R.id.recycleview_top)?.visibility = VISIBLE

                    // topList refers to the response's own list, so marking topList[0] also marks
                    // the item that the adapter below receives.
                    topList = t.data as MutableList<LevelOne>
                    if (topList.size == 0) {
                        // No second level follows, so a search's loading ends here.
                        hideLoading()
                        view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLeft_tab2)
                            ?.visibility = INVISIBLE
                        view?.findViewById<RecyclerView>(R.id.recycler_tab2)?.visibility =
                            INVISIBLE
                        view?.findViewById<RecyclerView>(R.id.recycleview_top)?.visibility =
                            INVISIBLE
                    } else {
                        // type 0 puts mTopAdapter1 on the top row and any other value puts
                        // mTopAdapter0 there; in both branches the first item is shown chosen.
                        if (type == 0) {
                            view?.findViewById<RecyclerView>(R.id.recycleview_top)
                                ?.adapter = mTopAdapter1
                            topList[0].isChoose = true
                            mTopAdapter1.setList(t.data as MutableList<LevelOne>?)
                        } else {
                            topList[0].isChoose = true
                            view?.findViewById<RecyclerView>(R.id.recycleview_top)
                                ?.adapter = mTopAdapter0
                            mTopAdapter0.setList(t.data as MutableList<LevelOne>?)
                        }
                        if (topList.size > 0) {
                            //当前默认选中项
                            subjectCategoriesCode = topList[0].subjectCategoriesCode
                        }
                        // Chains the second-level request for the first category; its handlers
                        // hide the loading indicator.
                        findLevelTwo()
                    }
                }

                override fun onError(e: Throwable) {
                    // A failed first level ends loading and leaves the lists as they were.
                    hideLoading()
                }

                override fun onComplete() {

                }

            })
    }

    @SuppressLint("CheckResult")
    fun findLevelTwo() {
        // Overwrites the paging keys with page 1 of 20, whatever the companion values are, and
        // adds classFlag and the chosen category code.
        map["classFlag"] = "1"
        map["subjectCategoriesCode"] = subjectCategoriesCode
        map["searchSpeName"] = searchSpeName
        map["pageSize"] = 20
        map["pageNo"] = 1
        map["type"] = type
        RetrofitService.getApiService()
            .findLevelTwo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLeft_tab2)
                        ?.visibility = VISIBLE
                    view?.findViewById<RecyclerView>(R.id.recycler_tab2)?.visibility = VISIBLE
                    view?.findViewById<RecyclerView>(R.id.recycleview_top)?.visibility = VISIBLE

                    // Loading started by a search ends here on success; findLevelOne hides it only
                    // on an empty or failed response.
                    hideLoading()
                    leftList = t.data as MutableList<LevelOne>

                    // A new left adapter replaces the old one on each response, dropping the old
                    // choice and listeners.
                    leftNavigationAdapter = LevelTwoLeftNavAdapter()
                    view?.findViewById<RecyclerView>(R.id.rvLeft_tab2)
                        ?.adapter = leftNavigationAdapter
                    leftNavigationAdapter?.mDatas = leftList
                    leftNavigationAdapter?.setList(leftList)

                    // Replaces the listener set in initView; ids now come from the adapter's own
                    // current rows.
                    mSpecialityAdapter.setOnItemClickListener { adapter, view, position ->
                        //跳转到详情
                        val intent = Intent(context, SpecialityDetailActivity::class.java)
                        intent.putExtra("id", mSpecialityAdapter.data[position].id)
                        startActivity(intent)
                    }

                    view?.findViewById<RecyclerView>(R.id.recycler_tab2)
                        ?.adapter = mSpecialityAdapter
                    // The right list starts with the same level-two items as the left, so row
                    // positions match in both lists, which recyclerViewLinkage relies on.
                    mSpecialityAdapter.setList(leftList)

                    // This listener stays only if recyclerViewLinkage returns early; otherwise
                    // recyclerViewLinkage sets its own on the same adapter.
                    leftNavigationAdapter?.setOnItemClickListener { adapter, view, position ->
                        leftNavigationAdapter?.setChoose(position)
                        if (leftList.size > 0) {
                            mSpecialityAdapter.setList(leftList[position].children)
                        }
                    }
                    if (leftList.size <= 0) {
                        view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLeft_tab2)
                            ?.visibility = INVISIBLE
                        view?.findViewById<RecyclerView>(R.id.recycler_tab2)?.visibility =
                            INVISIBLE
                        view?.findViewById<RecyclerView>(R.id.recycleview_top)?.visibility =
                            INVISIBLE
                    }
                    // Called last, once the left adapter created above and the right list's
                    // adapter are both in place.
                    recyclerViewLinkage()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                }

                override fun onComplete() {

                }

            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param = it.getString("param")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun benKeZhuanKeEvent(event: BenKeZhuanKeEvent) {
        // Switching level clears both the stored search text and the search box, then restarts
        // from the first level.
        searchSpeName = ""
        view?.findViewById<EditText>(R.id.et_search_college)?.setText("")
        type = event.type
        pageNo = 1
        findLevelOne()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cleanSearchEvent(event: CleanSearchEvent) {
        // Only from == 1 clears and reloads; any other value does nothing.
        if (event.from == 1) {
            searchSpeName = ""
            view?.findViewById<EditText>(R.id.et_search_college)?.setText("")
            pageNo = 1
            findLevelOne()
        }
    }

    private fun recyclerViewLinkage() {
        //获取layoutManager
        val layoutManager: RecyclerView.LayoutManager? =
            view?.findViewById<RecyclerView>(R.id.recycler_tab2)?.layoutManager
        // Nothing is linked if the right list has no layout manager or one that is not a
        // LinearLayoutManager.
        val manager = layoutManager as? LinearLayoutManager ?: return
        leftNavigationAdapter?.setOnItemClickListener { _, _, position ->
            leftNavigationAdapter?.setChoose(position)
            // Relies on both lists sharing positions: clicking left row 3 puts right row 3 at the
            // top with offset 0.
            manager.scrollToPositionWithOffset(position, 0)
        }
        view?.findViewById<RecyclerView>(R.id.recycler_tab2)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The first visible right row picks the left row; -1 means no row is laid out,
                    // and then nothing changes.
                    val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                    if (firstVisibleItemPosition != -1) {
                        view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLeft_tab2)
                            ?.smoothScrollToPosition(firstVisibleItemPosition)
                        leftNavigationAdapter?.setChoose(firstVisibleItemPosition)
                    }
                }
            })
    }

    override fun createPresenter(): CollegeContract.Presenter {
        return CollegePresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_college_tab2
    }

    override fun initView(view: View) {
        super.initView(view)

        // A search reloads the first level, which itself chains findLevelTwo for its first category.
        requireView().findViewById<ImageView>(R.id.iv_search_bt).setOnClickListener {
            // The search text is stored trimmed; loading is shown here and hidden by whichever
            // handler ends the request chain.
            searchSpeName = requireView().findViewById<EditText>(R.id.et_search_college).text.toString().trim()
            showLoading()
            findLevelOne()
        }
        // Shared by both top click handlers as the previous clicked position passed to the
        // centering scroll.
        var lastPostion = 0
        //设置居中显示
        val centerLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycleview_top)
            .layoutManager = centerLayoutManager
        mTopAdapter1.setOnItemClickListener { _, _, position ->
            //顶部标题选中
            for (i in topList) {
                i.isChoose = false
            }
            topList[position].isChoose = true

            mTopAdapter1.notifyDataSetChanged()
            //上面选中的项
            subjectCategoriesCode = topList[position].subjectCategoriesCode
            LogUtil.e("subjectCategoriesCode: $subjectCategoriesCode")
            // This handler rereads the search box, so text typed but not yet searched also filters
            // the second level.
            searchSpeName = requireView().findViewById<EditText>(R.id.et_search_college).text.toString().trim()
            findLevelTwo()
            centerLayoutManager.smoothScrollToPosition(
                requireView().findViewById<RecyclerView>(R.id.recycleview_top),
                RecyclerView.State(),
                lastPostion,
                position
            )
            if (lastPostion != position) {
                lastPostion = position
            }
        }
        mTopAdapter0.setOnItemClickListener { _, _, position ->
            //顶部标题选中
            for (i in topList) {
                i.isChoose = false
            }
            topList[position].isChoose = true

            mTopAdapter0.notifyDataSetChanged()
            //上面选中的项
            subjectCategoriesCode = topList[position].subjectCategoriesCode
            LogUtil.e("subjectCategoriesCode: $subjectCategoriesCode")
            // Unlike the mTopAdapter1 handler, this one does not reread the search box, so
            // findLevelTwo sends searchSpeName from the last search or event.
            findLevelTwo()
            centerLayoutManager.smoothScrollToPosition(
                requireView().findViewById<RecyclerView>(R.id.recycleview_top),
                RecyclerView.State(),
                lastPostion,
                position
            )
            if (lastPostion != position) {
                lastPostion = position
            }
        }
        //右侧专业列表
        mSpecialityAdapter = CollegeTab2Adapter().apply {
            animationEnable = false
            setOnItemClickListener { adapter, view, position ->
                //跳转到详情
                val intent = Intent(context, SpecialityDetailActivity::class.java)
                // findLevelTwo replaces this listener on each response.
                intent.putExtra("id", mDataList[position].id)
                startActivity(intent)
            }
        }

    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Starts the chain: the first level, then level two for its first item.
     */
    override fun lazyLoad() {
        //一级 默认是 本科  先查询一级分类
        findLevelOne()
    }

    /**
     * Opens CollegeDetailActivity with no extras.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        startActivity(
            Intent(
                context,
                CollegeDetailActivity::class.java
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflated only when no view is kept yet; later calls return the same rootView with
            // its lists as they were.
            rootView = inflater.inflate(R.layout.fragment_college_tab2, container, false)
        }
        return rootView
    }


    /**
     * These CollegeContract.View callbacks do nothing in this fragment, which makes its requests
     * through RetrofitService directly.
     */
    override fun selectProvinceSuccess(list: List<Province2>) {

    }

    override fun selectProvinceFailed(msg: String) {

    }

    override fun getCollegeListSuccess(collect: BaseBean<College>) {

    }

    override fun getCollegeError(msg: String) {

    }

    override fun selectTypeSuccess(province: BaseBean<SelectType>) {

    }

    override fun selectUniversityCitySuccess(province: BaseBean<Province>) {

    }
}
