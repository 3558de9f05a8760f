package com.melsario.aismart.module.volunteerfill

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.AiLevelTwoLeftNavAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.http.RetrofitService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Screen for picking specialities in a popup; the picked names live in specialityNameList and
 * survive popup reopenings until the popup is cancelled.
 */
class VolunteerFillActivity : BaseActivity() {

    var type = 0
    var subjectCategoriesCode = ""
    private var searchSpeName = ""
    private val oneLevelMap: MutableMap<String, Any> = LinkedHashMap()
    private var leftListLevelTwo: List<LevelOne> = ArrayList()

    private var choseCount = 0
    var recycler_tab2: RecyclerView? = null
    var recycleview_top: RecyclerView? = null
    var rvLeft_tab2: RecyclerView? = null
    var mSpecialityAdapter: SpecialitySelectAdapter? = null
    private var specialityLeftNavigationAdapter: AiLevelTwoLeftNavAdapter? = null
    private val specialityNameList: MutableList<String> = ArrayList() // 已经选择的数据
    private val tempSpecialityNameList: MutableList<String> = ArrayList() //临时的专业字段
    private val tempSpecialityDelNameList: MutableList<String> = ArrayList() //临时的专业字段
    private var tvChoseCount: TextView? = null

    companion object {
        /**
         * Held in the companion object, so the page number is shared by every instance of this
         * screen rather than reset per activity.
         */
        private var pageNo = 1
    }

    /**
     * 初始化专业选择的pop
     */
    fun initSpecialityPop() {
        var popLayout: View? = null
        // 是否点击了专业选择的确定按钮
        var specialityConfirmClick = false
        popLayout = layoutInflater.inflate(R.layout.pop_speciality_select, null)
        val specialityPop = PopupWindow(
            popLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        // Marks the close as confirmed; the dismiss listener checks this flag to decide whether to
        // keep or roll back the changes made while the popup was open.
        popLayout?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            specialityConfirmClick = true
            specialityPop.dismiss()
        }
        //设置RecyclerView的点击效果
        mSpecialityAdapter?.setOnItemClickListener { adapter, view, position ->
            //判断状态
            var i = 0
            // Counts chosen children of the tapped group; if all are chosen the tap clears the
            // whole group, otherwise it selects the whole group.
            mSpecialityAdapter?.data?.get(position)?.children?.forEach {
                if (it.isChoose) {
                    i++
                }
            }

            //首先改变数量的显示
            if (i == mSpecialityAdapter?.data?.get(position)?.children?.size) {
                mSpecialityAdapter?.resetCheckALl(false, position)
                //去掉整个选中效果
                view.setBackgroundResource(R.drawable.icon_uncheck)
                //减去子列表被选中的个数
                mSpecialityAdapter?.data?.get(position)?.children?.forEach {
                    // Decrements once per child, including children that were already unchosen, so
                    // this only matches specialityNameList when the group was fully chosen, which
                    // the branch condition ensures.
                    choseCount--
                    specialityNameList.remove(it.specialityName)
                    // Remembered so a cancelled popup can add these names back to
                    // specialityNameList.
                    tempSpecialityDelNameList.add(it.specialityName)
                    it.isChoose = false
                }
                tvChoseCount?.text = choseCount.toString()
            } else {
                //就加上
                mSpecialityAdapter?.resetCheckALl(true, position)
                view.setBackgroundResource(R.drawable.icon_checked)
                mSpecialityAdapter?.data?.get(position)?.children?.forEach {
                    // Skips names already chosen, so a group that was partly chosen only adds its
                    // missing children to the count; e.g. 2 of 5 chosen adds 3.
                    if (!specialityNameList.contains(it.specialityName)) {
                        choseCount++
                        specialityNameList.add(it.specialityName)
                        // Remembered so a cancelled popup can remove these names from
                        // specialityNameList again.
                        tempSpecialityNameList.add(it.specialityName)
                    }
                    it.isChoose = true
                }
                tvChoseCount?.text = choseCount.toString()
            }
            mSpecialityAdapter?.notifyDataSetChanged()
        }
        // 关闭时清空搜索；未点确定则撤销本次的选择变化
        specialityPop.setOnDismissListener {
            println("关闭了")
            searchSpeName = ""
            popLayout?.findViewById<EditText>(R.id.et_search_college)?.setText("")
            // Undo for a close without confirm: drop names added in this session and restore names
            // removed in this session, then rebuild the count from the list.
            if (!specialityConfirmClick) {
                specialityNameList.removeAll(tempSpecialityNameList)
                specialityNameList.addAll(tempSpecialityDelNameList)
                mSpecialityAdapter?.data?.forEach { one ->
                    for (s in specialityNameList) {
                        if (one.specialityName == s) {
                            one.isChoose = true
                            continue
                        }
                        one.isChoose = false
                    }
                }
                mSpecialityAdapter?.notifyDataSetChanged()
                // Recomputed from the list rather than reversed step by step, since the per-tap
                // counting can drift from the list size.
                choseCount = specialityNameList.size
            }
            // Cleared on every close, confirmed or not, so each popup session tracks only its own
            // changes.
            tempSpecialityNameList.clear()
            tempSpecialityDelNameList.clear()
        }
    }

    // 根据 专业名称 模糊查找
    fun findLevelOne(flag: Int) {
        // oneLevelMap is shared with findLevelTwo, so keys set there (classFlag,
        // subjectCategoriesCode) stay in the map and are sent with later calls here.
        oneLevelMap["specialityName"] = ""
        oneLevelMap["searchSpeName"] = searchSpeName
        oneLevelMap["pageSize"] = 20
        oneLevelMap["pageNo"] = pageNo
        oneLevelMap["type"] = type
        RetrofitService.apiService.findLevelOne(oneLevelMap).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    rvLeft_tab2?.visibility = View.VISIBLE
                    recycler_tab2?.visibility = View.VISIBLE
                    recycleview_top?.visibility = View.VISIBLE
                    if (flag == 0) {
                        // Only flag 0 builds the popup, so other callers refresh the lists without
                        // reattaching popup listeners.
                        initSpecialityPop()
                    }
                    topList = t.data
                    // An empty result hides all three lists and stops before findLevelTwo, so the
                    // second level keeps its previous subjectCategoriesCode.
                    if (topList.size == 0) {
                        rvLeft_tab2?.visibility = View.INVISIBLE
                        recycler_tab2?.visibility = View.INVISIBLE
                        recycleview_top?.visibility = View.INVISIBLE
                        return
                    }
                    if (type == 0) {
                        recycleview_top?.adapter = mTopAdapter1
                        // The first category starts as the selected one, matching the
                        // subjectCategoriesCode used for the second-level request below.
                        topList[0].isChoose = true
                        mTopAdapter1.setList(t.data)
                    } else {
                        topList[0].isChoose = true
                        recycleview_top?.adapter = mTopAdapter0
                        mTopAdapter0.setList(t.data)
                    }

                    if (topList.size > 0) {
                        subjectCategoriesCode = topList[0].subjectCategoriesCode
                    }
                    findLevelTwo()
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    fun findLevelTwo() {
        oneLevelMap["classFlag"] = "2"
        oneLevelMap["subjectCategoriesCode"] = subjectCategoriesCode
        oneLevelMap["searchSpeName"] = searchSpeName
        oneLevelMap["pageSize"] = 20
        oneLevelMap["pageNo"] = pageNo
        oneLevelMap["type"] = type
        RetrofitService.apiService.findLevelTwo(oneLevelMap).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    rvLeft_tab2?.visibility = View.VISIBLE
                    recycler_tab2?.visibility = View.VISIBLE
                    recycleview_top?.visibility = View.VISIBLE
                    leftListLevelTwo = t.data
                    // A new left navigation adapter is built on every response, so earlier
                    // selection state in that list is not carried over.
                    specialityLeftNavigationAdapter = AiLevelTwoLeftNavAdapter(leftListLevelTwo)
                    rvLeft_tab2?.adapter = specialityLeftNavigationAdapter
                    specialityLeftNavigationAdapter?.setList(leftListLevelTwo)

                    recycler_tab2?.adapter = mSpecialityAdapter
                    if (leftListLevelTwo.size > 0) {
                        // 设置 二级专业的加载
                        specialityLeftNavigationAdapter?.setChoose(0)
                        // 把 specialityNameList 已选中的专业进行显示
                        specialityNameList.forEach {
                            leftListLevelTwo.forEach { levelOne ->
                                levelOne.children.forEach { two ->
                                    if (it == two.specialityName) {
                                        two.isChoose = true
                                    }
                                }
                            }
                        }
                        mSpecialityAdapter?.setList(leftListLevelTwo)
                    } else {
                        rvLeft_tab2?.visibility = View.INVISIBLE
                        recycler_tab2?.visibility = View.INVISIBLE
                        recycleview_top?.visibility = View.INVISIBLE
                    }
                    specialityRecyclerViewLinkage()
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

}
