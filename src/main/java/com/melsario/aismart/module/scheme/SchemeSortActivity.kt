/*
 * Shows one scheme's university entries in a drag-reorderable list, lets the user move an entry to
 * the top or reorder the specialities inside one entry in a popup, and sends either order to the
 * server after a confirmation popup. initView reads the schemeId and ai extras; when ai is "1",
 * copyScheme first swaps schemeId for the id of a server-side copy, and only then does
 * selectSchemeDetail load the detail into both the drag callback and the adapter. Both save paths
 * rebuild the shared sortList with 1-based positions and call sortConfirm. The type passed to
 * sortConfirm picks updateUniversitySort (1) or updateSpecialitySort (anything else), and a
 * successful update reloads the detail.
 */
package com.melsario.aismart.module.scheme

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.ItemTouchHelperCallback
import com.melsario.aismart.adapter.ItemTouchHelperCallbackSortItem
import com.melsario.aismart.adapter.SchemeSortAdapter
import com.melsario.aismart.adapter.SchemeSortItemAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.bean.SortBean
import com.melsario.aismart.bean.Speciality
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 志愿表排序，支持志愿一 志愿二之间拖拽顺序
 *
 */
class SchemeSortActivity : BaseActivity(), OnItemDragListener {

    //进入当前页合法id
    private var schemeId:String?=null
    /**
     * Holds the "ai" extra; only the exact value "1" makes initView copy the scheme before loading
     * it.
     */
    private var ai: String? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_scheme_sort
    }

    /**
     * Both popup fields keep the most recently opened speciality popup so that sortConfirm can
     * dismiss it after the user confirms or cancels.
     */
    private var popupWindowBuilder: CommonPopupWindow? = null
    private var subjectPopWindow: PopupWindow? = null

    private var mSchemeTableDetailAdapter: SchemeSortAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Created in initView around the adapter; its dataList is set only after a successful load in
     * selectSchemeDetail.
     */
    private var helpCallBack: ItemTouchHelperCallback? = null

    /**
     * Replaced only when a load returns status 1, so a failed reload leaves the previous detail in
     * place.
     */
    private var detail: SelectSchemeDetail? = null

    //院校间排序
    private val universitySortList: ArrayList<SortBean> = arrayListOf()

    //提交排序用的数据
    private val sortList: ArrayList<SortBean> = arrayListOf()

    @SuppressLint("CheckResult")
    fun selectSchemeDetail(edit: Boolean) {
        if (schemeId != null) {
            //显示加载中
            YUtils.showLoading(this, "")
            RetrofitService.getApiService().selectSchemeDetail(schemeId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<SelectSchemeDetail>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<SelectSchemeDetail>) {
                        // The loading indicator is hidden whatever the status.
                        //隐藏加载中
                        YUtils.hideLoading()
                        // Status 1 is treated as success; any other status shows the server
                        // message, or a fallback text when the message is null.
                        if (t.status == 1) {
                            detail = t.data
                            //更新拖拽列表数据
                            helpCallBack?.dataList = detail?.schemeDetailUniversityVoList
                            // Passing the list copies it into the adapter's own list, which save
                            // reads.
                            mSchemeTableDetailAdapter?.setList(detail?.schemeDetailUniversityVoList)
                        } else {
                            Toasty.normal(this@SchemeSortActivity, t.message ?: "加载失败").show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        //隐藏加载中
                        YUtils.hideLoading()
                        Toasty.normal(this@SchemeSortActivity, e.message ?: "加载失败").show()
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    //志愿内专业排序
    @SuppressLint("CheckResult")
    fun updateSpecialitySort() {
        // Sends sortList exactly as the popup's OK button built it; on success it reloads the
        // table. The list is not cleared here, because each save path clears it before refilling
        // it.
        RetrofitService.getApiService().updateSpecialitySort(sortList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Any>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<Any>) {
                    if (t.status == 1) {
                        //重新加载本志愿表
                        selectSchemeDetail(false)
                    } else {
                        //排序出错
                        Toasty.normal(this@SchemeSortActivity, t.message ?: "排序错误").show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toasty.normal(this@SchemeSortActivity, e.message ?: "排序错误").show()
                }

                override fun onComplete() {
                }

            })
    }

    //志愿间排序
    @SuppressLint("CheckResult")
    fun updateUniversitySort() {

        // Sends the university order built by the save button; on success it clears sortList and
        // reloads, and on a non-1 status it shows the server message as is.
        RetrofitService.getApiService().updateUniversitySort(sortList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Any>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<Any>) {
                    if (t.status == 1) {
                        //清空本地院校排序信息并刷新表
                        sortList.clear()
                        //重新加载本志愿表
                        selectSchemeDetail(false)
                    } else {
                        //排序出错
                        Toasty.normal(this@SchemeSortActivity, t.message).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toasty.normal(this@SchemeSortActivity, e.message ?: "排序错误").show()
                }

                override fun onComplete() {
                }

            })

    }

    override fun initView() {

        // When this extra is absent, schemeId stays null: loading, AI sort and copying then all do
        // nothing.
        schemeId = intent.getStringExtra("schemeId")

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //适配全面屏手机 添加虚拟导航栏的判断，将虚拟控制键的高度的Padding添加至布局底部，或者将该布局对于屏幕底部的内边距添加虚拟控制键的高度
        if (isNavigationBarShow(windowManager)){
            // Adds the navigation bar height as bottom padding so the bottom buttons are not
            // covered; without a visible bar the padding is reset to zero.
            findViewById<RelativeLayout>(R.id.seheme_root).setPadding(0,0,0, getNavigationBarHeight(this))
        }else{
            findViewById<RelativeLayout>(R.id.seheme_root).setPadding(0,0,0,0)
        }
        this.mSchemeTableDetailAdapter = SchemeSortAdapter()
        // The callback gets the adapter now, but its dataList only after the first successful
        // load, so drags before that have no list to work on.
        helpCallBack = ItemTouchHelperCallback(this.mSchemeTableDetailAdapter)
        itemTouchHelper = ItemTouchHelper(
            helpCallBack!!
        )
        itemTouchHelper!!.attachToRecyclerView(findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao_detail))
        //置顶 排序功能
        this.mSchemeTableDetailAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_top) {
                // Pins the tapped entry at index 0; for example, entries A,B,C with C pinned
                // become C,A,B. notifyDataSetChanged then redraws every row. Any other child click
                // opens the speciality popup for that entry.
                val detail = this.mSchemeTableDetailAdapter?.data?.get(position)
                //置顶
                this.mSchemeTableDetailAdapter?.data?.remove(detail)
                this.mSchemeTableDetailAdapter?.data?.add(0, detail!!)
                this.mSchemeTableDetailAdapter?.notifyDataSetChanged()
            } else {
                this.initSortPop(mSchemeTableDetailAdapter?.data?.get(position)?.specialityList)
            }
        }
        findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao_detail).adapter = this.mSchemeTableDetailAdapter

        //ai 排序
        findViewById<LinearLayout>(R.id.ll_ai_sort).setOnClickListener {
            //过滤无效schemeId
            schemeId?.let {
                // Asks the server to reorder this scheme and reloads on status 1; a non-1 status
                // is ignored without a message, and only transport errors show a toast.
                RetrofitService.getApiService().aiSort(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<Any>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseBean<Any>) {
                            if (t.status == 1) {
                                //重新获取志愿详情
                                selectSchemeDetail(false)
                            }
                        }

                        override fun onError(e: Throwable) {
                            Toasty.normal(this@SchemeSortActivity, e.message ?: "排序错误").show()
                        }

                        override fun onComplete() {
                        }

                    })
            }

        }

        //ai 页面进入 or 普通从草稿箱进入
        ai = intent.getStringExtra("ai")


        // When ai is "1", the copy is made before any load, so the detail shown and every later
        // sort target the copy's id rather than the id passed in.
        if (ai == "1") {
            //ai 进来创建副本
            copyScheme()
        } else {
            //重绘志愿表(从草稿箱进入)
            selectSchemeDetail(false)
        }

        //保存
        findViewById<LinearLayout>(R.id.ll_sort_ok_detail).setOnClickListener {
            sortList.clear()
            // The counter is increased before each add, so positions start at 1; for example,
            // three entries are sent as 1, 2, 3 in their on-screen order.
            var i = 0;
            // This reads the adapter's list, which both drags and 置顶 reorder, so the submitted
            // order is the one shown.
            mSchemeTableDetailAdapter?.data?.forEach {
                // Every entry's SortBean takes its ids and names from its first speciality, so
                // each entry must have at least one speciality or reading index 0 throws.
                i++
                sortList.add(SortBean(it.specialityList[0].batchNum,schemeId?:"", it.specialityList[0].schemeSpecialityId, "",i,it.specialityList[0].subjectType,it.specialityList[0].universityCode,it.specialityList[0].universityName ))
            }
            // Type 1 makes the confirmation send the university-level order.
            sortConfirm(1)
        }

        //取消
        findViewById<LinearLayout>(R.id.ll_sort_cancle_detail).setOnClickListener {
            sortCancle()
        }

    }

    //将普通志愿表copy to 智能模型用于排序
    fun copyScheme() {
         // On status 1, schemeId is replaced by the returned id before the reload. A non-1 status
         // or an error is silent, and the table then stays empty.
         schemeId?.let {
             RetrofitService.getApiService().copyAiScheme(it)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(object : Observer<BaseBean<String>> {
                     override fun onSubscribe(d: Disposable) {

                     }

                     override fun onNext(t: BaseBean<String>) {
                         //重置schemeId
                         if (t.status == 1) {
                             //更新schemeid
                             schemeId = t.data
                             //重绘志愿表
                             selectSchemeDetail(false)
                         }
                     }

                     override fun onError(e: Throwable) {

                     }

                     override fun onComplete() {
                     }

                 })
         }

    }

    //弹出 单个志愿内专业排序 order
    fun initSortPop(specialityList: List<Speciality>?) {
        // Each call builds a new popup with its own touch callback and adapter over the entry's
        // speciality list; the latest one replaces the one kept in the activity's fields.
        val inflate = View.inflate(this, R.layout.pop_sort_drag, null)
        val findViewById = inflate?.findViewById<RecyclerView>(R.id.recycler_sort)
        val helpCallBack = ItemTouchHelperCallbackSortItem()
        val itemTouchHelper = ItemTouchHelper(helpCallBack)
        itemTouchHelper.attachToRecyclerView(findViewById)
        val sortItemAdapter = SchemeSortItemAdapter()
        // The OK button reads the callback's dataList rather than the adapter's data, so the order
        // submitted is whatever that list holds when OK is pressed.
        helpCallBack?.dataList = specialityList
        sortItemAdapter?.setList(specialityList)
        findViewById?.adapter = sortItemAdapter
        inflate?.let {
            val bt_ok = it.findViewById<Button>(R.id.bt_ok)
            bt_ok?.let {
                it.setOnClickListener {
                    // sortList is shared with the university save, so it is cleared here to keep
                    // the two orders from mixing.
                    sortList.clear()
                    var i = 0;
                    helpCallBack?.dataList?.forEach {
                        // Increased before each add, so the first speciality is sent with position
                        // 1.
                        i++
                        sortList.add(SortBean(it.batchNum,schemeId
                            ?:"", it.schemeSpecialityId, "",i
                        ,it.subjectType,it.universityCode,it.universityName ))
                    }

                    //保存排序
                    sortConfirm(2)

                }
            }
        }
        // Full-screen, focusable and closable by an outside tap, with the background dimmed; it is
        // kept in fields so that sortConfirm can dismiss it.
        popupWindowBuilder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(inflate)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(true)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            .setAnimationStyle(R.style.pop_animation)
            .create()
        subjectPopWindow = popupWindowBuilder?.popupWindow
        subjectPopWindow?.showAsDropDown(findViewById<RelativeLayout>(R.id.seheme_root), 0, 0, Gravity.BOTTOM)
    }

    //确认排序
    fun sortConfirm(type: Int) {
        // A new confirmation popup is built on every call. deletePop is assigned only after the
        // click listeners are set, and the listeners read it when clicked, by which time the popup
        // exists.
        var pop_delete_confirm_table_bottom: View?
        var deletePop: PopupWindow? = null
        pop_delete_confirm_table_bottom = View.inflate(this, R.layout.pop_delete_confirm_table_bottom, null)
        pop_delete_confirm_table_bottom.findViewById<TextView>(com.melsario.aismart.R.id.tv_info).setText("是否保存当前的排序")
        pop_delete_confirm_table_bottom.findViewById<TextView>(R.id.tv_sub_title).setText("保存后将无法恢复到之前的顺序")

        //取消
        val but_cancle = pop_delete_confirm_table_bottom.findViewById<LinearLayout>(R.id.but_cancle)
        //确定
        val but_ok = pop_delete_confirm_table_bottom.findViewById<LinearLayout>(R.id.but_ok)

        // Cancelling closes the speciality popup too, so an unsaved order made in that popup is
        // dropped; on the university path, subjectPopWindow may be an older popup that is already
        // closed.
        but_cancle.setOnClickListener {
            //取消则放弃保存
            subjectPopWindow?.dismiss()
            deletePop?.dismiss()
        }

        // Type 1 sends the university order; any other type closes the speciality popup first and
        // then sends the speciality order.
        but_ok.setOnClickListener {
            //调用排序
            deletePop?.dismiss()
            //发送排序请求
            if(type==1){
                updateUniversitySort()
            }else{
                //发送排序请求，并拉取最新志愿表
                subjectPopWindow?.dismiss()
                updateSpecialitySort()
            }
        }
        // The confirmation panel spans the full width and is 150dp high, converted to pixels for
        // this device.
        val builder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(pop_delete_confirm_table_bottom)
            .setOutsideTouchable(true)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DipPxUtil.dip2px(this, 150F)
            )
            .setAnimationStyle(R.style.pop_animation)
        deletePop = builder.create()?.popupWindow
        deletePop?.showAsDropDown(findViewById<RelativeLayout>(R.id.seheme_root))
    }

    //退出排序
    fun sortCancle() {
        // Uses the same confirmation layout as sortConfirm with an exit question and an empty
        // subtitle; nothing is sent to the server on this path.
        var pop_delete_confirm_table_bottom: View?
        var deletePop: PopupWindow? = null
        pop_delete_confirm_table_bottom = View.inflate(this, R.layout.pop_delete_confirm_table_bottom, null)
        pop_delete_confirm_table_bottom.findViewById<TextView>(com.melsario.aismart.R.id.tv_info).setText("是否退出排序")
        pop_delete_confirm_table_bottom.findViewById<TextView>(R.id.tv_sub_title).setText("")
        //取消
        val but_cancle = pop_delete_confirm_table_bottom.findViewById<LinearLayout>(R.id.but_cancle)
        //确定
        val but_ok = pop_delete_confirm_table_bottom.findViewById<LinearLayout>(R.id.but_ok)

        but_cancle.setOnClickListener {
            //取消则继续排序
            deletePop?.dismiss()
        }

        but_ok.setOnClickListener {
            //退出排序后关闭页面
            deletePop?.dismiss()
            // Closes the page without saving; any unsaved reorder is lost.
            finish()
        }
        val builder = CommonPopupWindow.PopupWindowBuilder(this)
            .setView(pop_delete_confirm_table_bottom)
            .setOutsideTouchable(true)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DipPxUtil.dip2px(this, 150F)
            )
            .setAnimationStyle(R.style.pop_animation)
        deletePop = builder.create()?.popupWindow
        deletePop?.showAsDropDown(findViewById<RelativeLayout>(R.id.seheme_root))
    }

    /**
     * Drag start, move and end need no handling here; the order is only read when a save button is
     * pressed.
     */
    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }

}
