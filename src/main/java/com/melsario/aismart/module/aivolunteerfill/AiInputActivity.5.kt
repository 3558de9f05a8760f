package com.melsario.aismart.module.aivolunteerfill

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melsario.aismart.R
import com.melsario.aismart.adapter.AiLevelTwoLeftNavAdapter
import com.melsario.aismart.adapter.CenterLayoutManager
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.http.RetrofitService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class AiInputActivity : BaseActivity() {

    private var choseCount = 0//选择专业数量
    //选择专业悬浮框
    private var rvLeft_tab2: RecyclerView?=null//左右分栏左侧标签列表
    var specialityLeftNavigationAdapter: AiLevelTwoLeftNavAdapter?=null//level 2标签adapter
    private var recycler_tab2: RecyclerView?=null//左右分栏右侧专业列表
    private var mSpecialityAdapter: SpecialitySelectAdapter?=null// 左右分栏-右边专业列表adapter
    private var recycleview_top: RecyclerView?=null//专业标签列表
    private var tvChoseCount: TextView?=null//选择专业数量
    var tvSelectCount: TextView?=null//选择专业数量

    private var type = 0

    private var topList:List<LevelOne> = ArrayList()// 一级标签列表
    private var subjectCategoriesCode = "" //一级标签code
    private val specialityNameList:MutableList<String> = ArrayList()//选择的专业名称列表
    private val tempSpecialityNameList:MutableList<String> = ArrayList()//本次弹窗中新增的专业名称
    private val tempSpecialityDelNameList:MutableList<String> = ArrayList()//本次弹窗中删除的专业名称

    private var leftListLevelTwo: List<LevelOne> = ArrayList()// 左右分栏左侧标签列表
    private val oneLevelMap = mutableMapOf<String, Any?>() //一级标签入参
    private var searchSpeName = "" //专业搜索关键词
    var cityList: MutableList<String> = ArrayList()


    private val onClearClick: View.OnClickListener = View.OnClickListener {
        specialityNameList.clear()
        tempSpecialityNameList.clear()
        tempSpecialityDelNameList.clear()

        // Clears the check flags on the rows already held by the adapter, so the right-hand list
        // shows nothing selected without a new request.
        mSpecialityAdapter?.data?.forEach { levelOne ->
            levelOne.children.forEach {
                it.isChoose = false
            }
        }
        this.findViewById<TextView>(R.id.tv_speciality).text = ""
        choseCount = 0
        tvChoseCount?.text = 0.toString()
        mSpecialityAdapter?.resetCheckALl(false,-1)
        mSpecialityAdapter?.notifyDataSetChanged()

    }

    // 选择专业标签点击事件
    private val onTopItemClick:  (centerLayoutManager: Ref.ObjectRef<CenterLayoutManager>,
                                  lastPostion: Ref.IntRef,
                                  adapter: BaseQuickAdapter<*, *>,
                                  view: View,
                                  element: Int) -> Unit = { centerLayoutManager: Ref.ObjectRef<CenterLayoutManager>,
                                                            lastPostion: Ref.IntRef,
                                                            adapter: BaseQuickAdapter<*, *>,
                                                            view: View,
                                                            element: Int ->
        if (topList.isNullOrEmpty()) return@onTopItemClick
        topList.forEach {
            // Only one top tag is chosen at a time. All flags are cleared before the tapped index
            // is set.
            it.isChoose = false
        }
        topList[element]?.isChoose = true
        mTopAdapter1.notifyDataSetChanged()
        subjectCategoriesCode = topList[element]?.subjectCategoriesCode.toString()
        findLevelTwo()

        //实现对应下标左右定位效果
        centerLayoutManager.element.smoothScrollToPosition(recycleview_top, RecyclerView.State(), lastPostion.element, element)
        if (lastPostion.element != element){
            // lastPostion is a shared Ref, so this update is seen by the next click.
            lastPostion.element = element
        }
    }
    // 选择专业标签点击事件
    private val onSecondTopItemClick:  (centerLayoutManager: Ref.ObjectRef<CenterLayoutManager>,
                                        lastPostion: Ref.IntRef,
                                        adapter: BaseQuickAdapter<*, *>,
                                        view: View,
                                        element: Int) -> Unit = { centerLayoutManager: Ref.ObjectRef<CenterLayoutManager>,
                                                                  lastPostion: Ref.IntRef,
                                                                  adapter: BaseQuickAdapter<*, *>,
                                                                  view: View,
                                                                  element: Int ->
        if (topList.isNullOrEmpty()) return@onSecondTopItemClick
        topList.forEach {
            it.isChoose = false
        }
        topList[element].isChoose = true
        mTopAdapter0.notifyDataSetChanged()
        // 查询二级专业列表
        subjectCategoriesCode = topList[element].subjectCategoriesCode
        findLevelTwo()

        // 实现对应下标左右定位效果
        centerLayoutManager.element.smoothScrollToPosition(recycleview_top, RecyclerView.State(), lastPostion.element, element)
        if (lastPostion.element != element){
            lastPostion.element = element
        }
    }
    // 二级专业点击事件
    private val onSpecialityItemClick:  (adapter: BaseQuickAdapter<*, *>, view: View, i: Int) -> Unit = {adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
        //全部打钩或者取消钩
        var checkedCount = 0//判断是否有选中  全选选中则变为取消选中
        mSpecialityAdapter?.data?.get(i)?.children?.let {
            // Counts the checked children of row i. An empty group gives 0 == 0, which counts as
            // all checked, so tapping it takes the clear branch and changes nothing.
            for (element in it){
                if (element.isChoose){
                    checkedCount+=1
                }
            }
        }
        val allChecked = mSpecialityAdapter?.data?.get(i)?.children?.let { checkedCount == it.size } ?:false
        if (allChecked) {
            // Every child is already checked, so the tap clears the whole group. choseCount drops
            // once per child, on the basis that each child is counted while it is checked.
            mSpecialityAdapter?.resetCheckALl(false,i)
            view.setBackgroundResource(R.drawable.icon_uncheck)
            mSpecialityAdapter?.data?.get(i)?.children?.forEach {
                choseCount--
                specialityNameList.remove(it.specialityName)
                tempSpecialityDelNameList.add(it.specialityName)
                it.isChoose = false
            }
        }else {
            mSpecialityAdapter?.resetCheckALl(true,i)
            view.setBackgroundResource(R.drawable.icon_checked)
            mSpecialityAdapter?.data?.get(i)?.children?.forEach {
                // The contains check keeps a name that is already selected from being counted
                // twice. It covers selections made in another group or an earlier session of the
                // popup.
                if (!specialityNameList.contains(it.specialityName)) {
                    specialityNameList.add(it.specialityName)
                    tempSpecialityNameList.add(it.specialityName)
                    choseCount++
                }
                it.isChoose = true
            }
        }
        tvChoseCount?.text = choseCount.toString()
        mSpecialityAdapter?.notifyDataSetChanged()
    }
    //专业选择浮框 dismiss回调
    private val onSpecialityPopDismiss: (popLayout: Ref.ObjectRef<View?>, specialityConfirmClick: Ref.BooleanRef) -> Unit = { popLayout: Ref.ObjectRef<View?>,
                                                                                                                               specialityConfirmClick: Ref.BooleanRef ->
        println("关闭了")
        searchSpeName = ""

        popLayout.element?.findViewById<EditText>(R.id.et_search_college)?.setText("")

        //数据还原-- 选中删除还原数据 选中添加删除数据
        if (!specialityConfirmClick.element){
            // Cancel path: additions made while this popup was open are taken back out and names
            // removed in it are put back, so the list returns to its state before the popup
            // opened. Duplicates are not filtered, so a name removed twice comes back twice.
            specialityNameList.removeAll(tempSpecialityNameList)
            specialityNameList.addAll(tempSpecialityDelNameList)
            //弹窗右边专业选择之前已选项回显
            mSpecialityAdapter?.data?.forEach { levelOne ->
                specialityNameList.forEach {
                    // Each pass over specialityNameList overwrites isChoose, so only the last name
                    // in the list decides the row's state. This works on the rows, not on their
                    // children.
                    if (levelOne.specialityName == it){
                        levelOne.isChoose = true
                    }else{
                        levelOne.isChoose = false
                    }
                }
            }
            mSpecialityAdapter?.notifyDataSetChanged()
            // The count is rebuilt from the restored list rather than undone step by step, because
            // the decrements made during the popup are not tracked separately.
            choseCount = specialityNameList.size
        }
        tempSpecialityNameList.clear()
        tempSpecialityDelNameList.clear()

    }

    //查询level one 标签, flag为0时初始化专业选择弹窗
    fun findLevelOne(flag: Int){
        // oneLevelMap is shared with findLevelTwo. Keys set there, such as classFlag and
        // subjectCategoriesCode, stay in the map and are sent with this request too.
        oneLevelMap["specialityName"] = ""
        oneLevelMap["searchSpeName"] = searchSpeName
        oneLevelMap["pageSize"] = 20
        // pageNo lives in the companion object, so every instance of this activity shares it.
        oneLevelMap["pageNo"] = pageNo
        oneLevelMap["type"] = type
        RetrofitService.apiService.findLevelOne(oneLevelMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    rvLeft_tab2?.visibility = View.VISIBLE
                    recycler_tab2?.visibility = View.VISIBLE
                    recycleview_top?.visibility = View.VISIBLE
                    // The popup is built before the list is read, so the views above exist before
                    // their visibility and adapters are set.
                    if (flag == 0) {
                        initSpecialityPop()
                    }
                    topList = t.data
                    // With an empty result all three lists are hidden and the level-two query is
                    // skipped.
                    if (topList.size == 0) {
                        rvLeft_tab2?.visibility = View.INVISIBLE
                        recycler_tab2?.visibility = View.INVISIBLE
                        recycleview_top?.visibility = View.INVISIBLE
                        return
                    }
                    //标签列表,默认选中第一个
                    if (type == 0) {
                        recycleview_top?.adapter = mTopAdapter1
                        // The first tag is marked chosen, and its code drives the first
                        // findLevelTwo call.
                        topList[0].isChoose = true
                        mTopAdapter1.setList(t.data)
                    } else {
                        topList[0].isChoose = true
                        recycleview_top?.adapter = mTopAdapter0
                        mTopAdapter0.setList(t.data)
                    }
                    if (topList.size > 0){
                        subjectCategoriesCode = topList[0].subjectCategoriesCode
                    }
                    findLevelTwo()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }
            })
    }

    // 查询level two 标签
    fun findLevelTwo(){
        // classFlag "2" marks this as the level-two query. It uses the same paging and search
        // values as the level-one query.
        oneLevelMap["classFlag"] = "2"
        oneLevelMap["subjectCategoriesCode"] = subjectCategoriesCode
        oneLevelMap["searchSpeName"] = searchSpeName
        oneLevelMap["pageSize"] = 20
        oneLevelMap["pageNo"] = pageNo
        oneLevelMap["type"] = type
        RetrofitService.apiService.findLevelTwo(oneLevelMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<LevelOne>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<List<LevelOne>>) {
                    rvLeft_tab2?.visibility = View.VISIBLE
                    recycler_tab2?.visibility = View.VISIBLE
                    recycleview_top?.visibility = View.VISIBLE
                    leftListLevelTwo = t.data
                    // A new left adapter is made for each response. The right-hand adapter is
                    // reused and only gets its list replaced.
                    specialityLeftNavigationAdapter =
                        AiLevelTwoLeftNavAdapter(leftListLevelTwo)
                    rvLeft_tab2?.adapter = specialityLeftNavigationAdapter
                    specialityLeftNavigationAdapter?.setList(leftListLevelTwo)
                    recycler_tab2?.adapter = mSpecialityAdapter
                    if (leftListLevelTwo.size > 0){
                        // Names already selected are marked on the freshly loaded children, so the
                        // checks survive a tag switch or a new search.
                        specialityNameList.forEach { s->
                            leftListLevelTwo.forEach { levelOne ->
                                levelOne.children.forEach { levelTwo ->
                                    if (s == levelTwo.specialityName){
                                        levelTwo.isChoose = true
                                    }
                                }
                            }
                        }
                        mSpecialityAdapter?.setList(leftListLevelTwo)
                    }else{
                        rvLeft_tab2?.visibility = View.INVISIBLE
                        recycler_tab2?.visibility = View.INVISIBLE
                        recycleview_top?.visibility = View.INVISIBLE
                    }

                    // This runs even when the result is empty, after the lists have been hidden.
                    specialityRecyclerViewLinkage()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }
            })
    }

    companion object{
        private var pageNo = 1
    }


}
