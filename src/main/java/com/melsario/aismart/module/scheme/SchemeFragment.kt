/*
 * Shows the signed-in user's schemes in a paged, pull-to-refresh list and lets the user create,
 * open, multi-select and delete them. Paging state from the companion object feeds doquery, which
 * hands a query map to the presenter. The reply comes back through selectSchemeSuccess, which
 * replaces or extends mDataList and pushes it into SchemeAdapter. In manage mode, taps flip each
 * item's check flag and add or remove its id in deleteIds; the confirmation popup passes that list
 * to the presenter's deleteScheme, and deleteSchemeSuccess resets the screen and reloads page one.
 * Creating a scheme first fetches the customer profile (Dcustomer), then fills a popup whose
 * fields feed insertScheme. Opening a scheme's file passes through canUseVip and then schemeCheck
 * before the PDF screen starts.
 */
package com.melsario.aismart.module.scheme

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SchemeAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpFragment
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.RefreshScheme
import com.melsario.aismart.bean.SelectScheme
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.bean.SelectSchemeVO
import com.melsario.aismart.event.MainEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.editscore.EditScoreActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.webview.WebViewPDFActivity
import com.melsario.aismart.utils.DipPxUtil
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.utils.StringUtil
import com.melsario.aismart.utils.UserNetWorkUtil
import com.melsario.aismart.views.AiBatchPopupWindow
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 志愿表
 */
class SchemeFragment : BaseMvpFragment<SchemeContract.View, SchemeContract.Presenter>(),
    SchemeContract.View, OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener {

    /**
     * Batch label inside the create-scheme popup, set by createTable and null until that runs.
     * initBatchPopupWindow reads its text as the current choice and writes the picked value back
     * into it.
     */
    var tv_batch: TextView? = null
    /**
     * Last customer profile received from selectDcustomer or from the new-scheme button.
     * createTable prefills score, rank, batch and the region/subject line from it.
     */
    private var mDcustomer: Dcustomer? = null

    private var mZhiYuanTableAdapter: SchemeAdapter? = null
    /**
     * Backing list that the click handlers index by adapter position. The check flag on each item
     * is what the adapter shows as the row's checkbox state.
     */
    private var mDataList: MutableList<SelectSchemeVO> = ArrayList()

    /**
     * Ids of the checked schemes. Every count shown to the user uses distinct(), so a repeated id
     * is counted once. ArrayList.remove drops only the first matching entry.
     */
    private var deleteIds: ArrayList<String> = ArrayList()

    /**
     * Delete-confirmation popup built by deleteConfirm; both of its buttons dismiss it.
     */
    var deletePop: PopupWindow? = null

    /**
     * Set by the select-all tap: true after it checked every item, false after it cleared them.
     * Only the select-all handler changes it; single-item toggles leave it as it was.
     */
    private var isAllCheck = false

    override fun createPresenter(): SchemeContract.Presenter = SchemePresenter()

    /**
     * Does nothing. The list is requested through doquery from the refresh, event, create, delete
     * and load-more paths instead.
     */
    public override fun lazyLoad() {

    }

    /**
     * Returns true so the fragment is handled as an EventBus subscriber, which subScribeFun
     * depends on to receive RefreshScheme.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_zhiyuanbiao

    /**
     * Builds a 150dp-high, full-width bottom popup that asks the user to confirm deleting the
     * distinct selected ids. For example, deleteIds ["a","b"] shows "确认删除选中的2个志愿？". The OK button
     * dismisses the popup, shows loading and calls the presenter's deleteScheme. Its success path,
     * deleteSchemeSuccess, hides loading, clears the selection and reloads. Only the delete button
     * calls this, and only when deleteIds is non-empty.
     */
    fun deleteConfirm(){

        val inflate = View.inflate(
            context,
            R.layout.pop_delete_confirm_table_bottom,
            null
        )
        val tv_info = inflate.findViewById<TextView>(com.melsario.aismart.R.id.tv_info)
        val ll_cancle = inflate.findViewById<LinearLayout>(R.id.but_cancle)
        val ll_ok = inflate.findViewById<LinearLayout>(R.id.but_ok)


        //设置内容
        tv_info.text = "确认删除选中的${deleteIds.distinct().size}个志愿？"

        // Cancel only closes the popup and keeps the current selection, so the user stays in
        // manage mode.
        ll_cancle.setOnClickListener { deletePop?.dismiss() }

        ll_ok.setOnClickListener {
            deletePop?.dismiss()
            showLoading()
            // deleteIds is cleared only later, in deleteSchemeSuccess, after the server replies.
            mPresenter?.deleteScheme(deleteIds)
        }


        //配置所有的参数
        val builder = CommonPopupWindow.PopupWindowBuilder(context)
        builder.setView(inflate)  //设置弹窗布局界面
            .setOutsideTouchable(true) //设置是否PopupWindow外部点击事件可取消
            .size(ViewGroup.LayoutParams.MATCH_PARENT, DipPxUtil.dip2px(activity, 150f)) //设置弹窗的宽高
            .setAnimationStyle(R.style.pop_animation)  //设置弹窗的显示和退出动画和弹窗一起使用

        // The builder is kept in deletePopBuild. The popup is anchored below the root
        // RelativeLayout with showAsDropDown.
        deletePopBuild = builder
        deletePop = builder.create()?.popupWindow
        deletePop?.showAsDropDown(requireView().findViewById<RelativeLayout>(R.id.fragment_zhiyuanbiao))

    }

    /**
     * Wires the header buttons, the manage/select-all toggle, the delete and new-scheme buttons,
     * the adapter callbacks and the RecyclerView. Each view lookup goes through requireView(), so
     * the layout has to exist already.
     */
    override fun initView(view: View) {
        super.initView(view)

        // Back posts MainEvent(0) on EventBus. Whatever subscribes to MainEvent decides what
        // happens next.
        requireView().findViewById<ImageView>(R.id.scheme_back).setOnClickListener {
            EventBus.getDefault().post(MainEvent(0))
        }


        initSwipeRefreshLayout()

        val tableManager = requireView().findViewById<LinearLayout>(R.id.table_manager)
        if (tableManager != null) {
            tableManager.setOnClickListener {
                // The label text picks the mode. While it reads "全选", the fragment is in manage
                // mode and the tap toggles select-all. With any other label, such as "管理", the tap
                // enters manage mode.
                if (requireView().findViewById<TextView>(R.id.tv_manager).text == "全选") {

                    // A second select-all tap unchecks every item, empties deleteIds and puts the
                    // delete button back to its gray look, so the count reads "已选择0项".
                    if (isAllCheck) {

                        deleteIds.clear()
                        isAllCheck = false
                        for (vo in mDataList) {
                            vo.check = false
                            deleteIds.remove(vo.id)
                        }
                        requireView().findViewById<TextView>(R.id.tv_delete).setTextColor(resources.getColor(R.color.color_747474))
                        requireView().findViewById<LinearLayout>(R.id.ll_delete).setBackgroundResource(R.drawable.shape_text_bg_gray)
                        requireView().findViewById<ImageView>(R.id.iv_delete).setImageResource(R.drawable.icon_delete_gray)
                        requireView().findViewById<TextView>(R.id.tv_check_count).setText("已选择${deleteIds.distinct().size}项")
                    } else {

                        // Clearing before refilling stops ids from earlier single taps being added
                        // twice. For example, with 1 of 3 items checked, select-all leaves exactly
                        // 3 entries, not 4.
                        deleteIds.clear()
                        isAllCheck = true
                        for (vo in mDataList) {
                            vo.check = true
                            deleteIds.add(vo.id)
                        }

                        requireView().findViewById<TextView>(R.id.tv_delete).setTextColor(Color.WHITE)
                        requireView().findViewById<LinearLayout>(R.id.ll_delete).setBackgroundResource(R.drawable.shape_primary_oval_create)
                        requireView().findViewById<ImageView>(R.id.iv_delete).setImageResource(R.drawable.icon_del_white)
                        requireView().findViewById<TextView>(R.id.tv_check_count).setText("已选择${deleteIds.distinct().size}项")
                    }

                    // Rebinds every row so the checkboxes match the new flags.
                    mZhiYuanTableAdapter?.notifyDataSetChanged()
                } else {
                    // Enters manage mode: shows the checkboxes, relabels the header to "全选" with
                    // its icon, starts the count at zero, hides the new-scheme button and shows
                    // the delete bar.
                    mZhiYuanTableAdapter?.isShowCheckBox = true
                    mZhiYuanTableAdapter?.notifyDataSetChanged()
                    requireView().findViewById<TextView>(R.id.tv_manager).setText("全选")
                    requireView().findViewById<ImageView>(R.id.iv_manager)
                        .setImageResource(R.drawable.icon_all_check)
                    requireView().findViewById<TextView>(R.id.tv_check_count).setText("已选择0项")
                    requireView().findViewById<LinearLayout>(R.id.but_new).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_delete_layout).visibility =
                        View.VISIBLE
                }
            }
        }
        // Cancel leaves manage mode through queXiaoBianJi.
        requireView().findViewById<LinearLayout>(R.id.ll_cancle).setOnClickListener {
            queXiaoBianJi()
        }

        // NoDoubleClickListener filters rapid repeat taps. With nothing selected the tap does
        // nothing, so the gray button is inert.
        requireView().findViewById<LinearLayout>(R.id.ll_delete)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View?) {
                    if (deleteIds.size > 0) {
                        deleteConfirm()
                    }
                }
            })


        // If isLogin in SpUtil is false, the user is sent to OneKeyLoginActivity. Otherwise a
        // fresh profile is fetched first, so the branch below and the popup both use current data.
        requireView().findViewById<LinearLayout>(R.id.but_new)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View?) {
                    if (SpUtil.getBoolean("isLogin")) {
                        RetrofitService.getApiService().selectDcustomer()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<BaseBean<Dcustomer>> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                // A network failure shows "获取失败" followed by the exception
                                // message.
                                override fun onError(e: Throwable) {
                                    Toasty.normal(
                                        requireContext(),
                                        "获取失败" + e.message
                                    ).show()
                                }

                                override fun onNext(t: BaseBean<Dcustomer>) {
                                    if (t.status == 1) {
                                        mDcustomer = t.data
                                        // An updateFlag of "0" sends the user to EditScoreActivity
                                        // first. Any other value, including null when data is
                                        // null, opens the create popup.
                                        if (mDcustomer?.updateFlag == "0") {
                                            startActivity(
                                                Intent(
                                                    context,
                                                    EditScoreActivity::class.java
                                                )
                                            )
                                        } else {
                                            createTable()
                                        }
                                    } else {
                                       // A status other than 1 shows the server's message, and
                                       // nothing is opened.
                                       Toasty.normal(
                                            requireContext(),
                                            t.message
                                        ).show()
                                    }
                                }

                                override fun onComplete() {


                                }

                            })
                    } else {
                        startActivity(
                            Intent(
                                context,
                                OneKeyLoginActivity::class.java
                            )
                        )
                    }
                }
            })

        // Item animation is turned off. Load-more requests go to onLoadMore. The adapter's
        // callback, given the tapped item, runs the membership and expiry checks before the scheme
        // file opens.
        this.mZhiYuanTableAdapter = SchemeAdapter()
        mZhiYuanTableAdapter!!.animationEnable = false
        mZhiYuanTableAdapter!!.loadMoreModule.setOnLoadMoreListener(this)
        mZhiYuanTableAdapter!!.callbackInterface = object : SchemeAdapter.CallbackInterface {
            override fun callbackMethod(item: SelectSchemeVO) {
                //方案时效性判断
                getCheckStatus(item.id, item.schemeName)
            }
        }
        // Outside manage mode, a row tap opens SchemeDetailActivity with the row's id as
        // "schemeId" and its ai value as "ai". In manage mode, it toggles the row instead.
        mZhiYuanTableAdapter?.setOnItemClickListener { adapter, view, i ->

            if (!mZhiYuanTableAdapter?.isShowCheckBox!!) {

                val intent = Intent(context, SchemeDetailActivity::class.java)
                intent.putExtra("schemeId", mZhiYuanTableAdapter?.data?.get(i)?.id)
                intent.putExtra("ai", mZhiYuanTableAdapter?.data?.get(i)?.ai)
                startActivity(intent)
            } else {

                // Unchecking removes the id and grays the delete button only when none remain.
                // Checking adds the id and always colors the button. For example, with two rows
                // checked, unchecking one shows "已选择1项" and the button stays active.
                if (mDataList[i].check) {
                    mDataList[i].check = false
                    deleteIds.remove(mDataList[i].id)
                    requireView().findViewById<TextView>(R.id.tv_check_count).setText("已选择${deleteIds.distinct().size}项")
                    if (deleteIds.size == 0) {
                        requireView().findViewById<TextView>(R.id.tv_delete).setTextColor(resources.getColor(R.color.color_747474))
                        requireView().findViewById<LinearLayout>(R.id.ll_delete).setBackgroundResource(R.drawable.shape_text_bg_gray)
                        requireView().findViewById<ImageView>(R.id.iv_delete).setImageResource(R.drawable.icon_delete_gray)
                    }
                } else {
                    mDataList[i].check = true
                    deleteIds.add(mDataList[i].id)
                    requireView().findViewById<TextView>(R.id.tv_check_count).setText("已选择${deleteIds.distinct().size}项")
                    requireView().findViewById<TextView>(R.id.tv_delete).setTextColor(Color.WHITE)
                    requireView().findViewById<LinearLayout>(R.id.ll_delete).setBackgroundResource(R.drawable.shape_primary_oval_create)
                    requireView().findViewById<ImageView>(R.id.iv_delete).setImageResource(R.drawable.icon_del_white)
                }
                // Rebinds all rows so the tapped row's checkbox follows its flag.
                mZhiYuanTableAdapter?.notifyDataSetChanged()
            }
        }
        // Child-view clicks apply the same toggle as a manage-mode row tap, without checking
        // whether manage mode is on.
        mZhiYuanTableAdapter?.setOnItemChildClickListener { adapter, view, i ->
            if (mDataList[i].check) {
                mDataList[i].check = false
                deleteIds.remove(mDataList[i].id)
                requireView().findViewById<TextView>(R.id.tv_check_count).setText("已选择${deleteIds.distinct().size}项")
                if (deleteIds.size == 0) {
                    requireView().findViewById<TextView>(R.id.tv_delete).setTextColor(resources.getColor(R.color.color_747474))
                    requireView().findViewById<LinearLayout>(R.id.ll_delete).setBackgroundResource(R.drawable.shape_text_bg_gray)
                    requireView().findViewById<ImageView>(R.id.iv_delete).setImageResource(R.drawable.icon_delete_gray)
                }
            } else {
                mDataList[i].check = true
                deleteIds.add(mDataList[i].id)
                requireView().findViewById<TextView>(R.id.tv_check_count).setText("已选择${deleteIds.distinct().size}项")
                requireView().findViewById<TextView>(R.id.tv_delete).setTextColor(Color.WHITE)
                requireView().findViewById<LinearLayout>(R.id.ll_delete).setBackgroundResource(R.drawable.shape_primary_oval_create)
                requireView().findViewById<ImageView>(R.id.iv_delete).setImageResource(R.drawable.icon_del_white)

            }
            mZhiYuanTableAdapter?.notifyDataSetChanged()
        }
        // Attaches the fully configured adapter last, after all its listeners are set.
        requireView().findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao)
            .setAdapter(mZhiYuanTableAdapter)
    }

    /**
     * Adds nothing to the base behavior; no data is reloaded on resume.
     */
    override fun onResume() {
        super.onResume()
    }


    /**
     * Leaves manage mode. It restores the header label, icon and title, clears every check flag
     * and deleteIds, grays the delete button, shows the new-scheme button, hides the delete bar
     * and hides the checkboxes. The cancel button and RefreshScheme call it.
     */
    fun queXiaoBianJi() {
        requireView().findViewById<TextView>(R.id.tv_manager).text = "管理"
        requireView().findViewById<ImageView>(R.id.iv_manager)
            .setImageResource(R.drawable.icon_manager)
        requireView().findViewById<TextView>(R.id.tv_check_count).text = "我的志愿表"
        for (vo in mDataList) {
            vo.check = false
            deleteIds.remove(vo.id)
        }
        // The final clear also empties anything the per-item removes left behind, since each
        // remove drops only one occurrence.
        deleteIds.clear()
        requireView().findViewById<TextView>(R.id.tv_delete).setTextColor(resources.getColor(R.color.color_747474))
        requireView().findViewById<LinearLayout>(R.id.ll_delete)
            .setBackgroundResource(R.drawable.shape_text_bg_gray)
        requireView().findViewById<ImageView>(R.id.iv_delete)
            .setImageResource(R.drawable.icon_delete_gray)
        requireView().findViewById<LinearLayout>(R.id.but_new).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_delete_layout).visibility = View.GONE
        mZhiYuanTableAdapter?.isShowCheckBox = false
        mZhiYuanTableAdapter?.notifyDataSetChanged()
    }

    /**
     * Builders and the create popup are kept as fields. The close icon, the outer-area tap and a
     * successful insertScheme all dismiss through createPop.
     */
    var createBuild: CommonPopupWindow.PopupWindowBuilder? = null
    var deletePopBuild: CommonPopupWindow.PopupWindowBuilder? = null
    var createPop: PopupWindow? = null
    /**
     * Batch for the new scheme. It is set from the batch label when the create button is pressed
     * and from the batch picker's callback.
     */
    var batchNum = ""

    /**
     * Request body for insertScheme2. The same LinkedHashMap is reused, and its four keys are
     * overwritten on each call.
     */
    var paramsMap: MutableMap<String, Any> = LinkedHashMap()


    /**
     * Trimmed text copied from the popup fields by the completion button; insertScheme checks the
     * score and rank for emptiness.
     */
    var gaokaoScore = ""
    var schemeName = ""
    var studentRank = ""

    /**
     * Checks the score first, then the rank; if one is empty it toasts and sends nothing, so with
     * both empty only the score prompt appears. Otherwise it fills paramsMap and posts
     * insertScheme2. Status 1 closes the popup, toasts "创建成功" and reloads page one. Any other
     * status toasts the server message, and an error toasts the exception message.
     */
    fun insertScheme() {
        if (gaokaoScore == "") {
          Toasty.normal(
                requireActivity(),
                "请输入您的分数"
            ).show()
        } else if (studentRank == "") {
            Toasty.normal(
                requireActivity(),
                "请输入您的排名"
            ).show()
        } else {

            paramsMap["gaokaoScore"] = gaokaoScore!!
            paramsMap["studentRank"] = studentRank!!
            paramsMap["batchNum"] = batchNum!!
            paramsMap["schemeName"] = schemeName!!

            RetrofitService.getApiService().insertScheme2(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        Toasty.normal(
                            requireActivity(),
                           e.message.toString()
                        ).show()
                    }

                    override fun onNext(t: BaseBean<String>) {
                        if (t.status == 1) {
                            createPop?.dismiss()
                            Toasty.normal(
                                requireActivity(),
                                "创建成功"
                            ).show()
                            // Resetting to the first page makes selectSchemeSuccess replace the
                            // list, so the new scheme shows up with no stale pages around it.
                            pageNo = 1
                            doquery()

                        } else {
                           Toasty.normal(
                                requireActivity(),
                                t.message
                            ).show()
                        }
                    }

                    override fun onComplete() {


                    }

                })

        }
    }

    /**
     * Refreshes mDcustomer in the background; the only UI it shows is a toast on failure or a
     * non-1 status. initData calls it, and so does RefreshScheme while logged in.
     */
    fun selectDcustomer() {
        RetrofitService.getApiService().selectDcustomer().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Dcustomer>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    Toasty.normal(
                        requireContext(),
                        "获取失败" + e.message
                    ).show()
                }

                override fun onNext(t: BaseBean<Dcustomer>) {
                    if (t.status == 1) {
                        mDcustomer = t.data
                    } else {
                      Toasty.normal(
                            requireContext(),
                            t.message
                        ).show()
                    }
                }

                override fun onComplete() {


                }

            })
    }

    /**
     * Builds a full-screen popup with a dimmed background and fields prefilled from mDcustomer.
     * Tapping the batch label loads the batch list and opens the picker. The close icon or a tap
     * on the outer area dismisses it, and the completion button copies the fields into the
     * properties and calls insertScheme.
     */
    @SuppressLint("SetTextI18n")
    fun createTable() {
        val inflate = View.inflate(requireActivity(), R.layout.pop_create_table, null)
        val tv_batch = inflate.findViewById<TextView>(R.id.tv_batch)
        val iv_table_close = inflate.findViewById<ImageView>(R.id.iv_table_close)
        val layout_input_score = inflate.findViewById<RelativeLayout>(R.id.layout_input_score)
        val layout_input_score_w_bg =
            inflate.findViewById<LinearLayout>(R.id.layout_input_score_w_bg)
        tv_batch.setOnClickListener {

            selectBatch()
        }
        iv_table_close.setOnClickListener {

            createPop?.dismiss()
        }
        layout_input_score.setOnClickListener { createPop?.dismiss() }
        // This empty listener makes the inner card consume its clicks, so taps on it never reach
        // the outer layout's dismiss handler.
        layout_input_score_w_bg.setOnClickListener {}
        val tv_info = inflate.findViewById<TextView>(com.melsario.aismart.R.id.tv_info)
        val et_gaokao_score = inflate.findViewById<EditText>(com.melsario.aismart.R.id.et_gaokao_score)
        val et_rank = inflate.findViewById<EditText>(R.id.et_rank)
        // Points the field at the same batch view as the local variable, so the batch picker
        // callback can update the label after this method returns.
        this.tv_batch = inflate.findViewById<TextView>(com.melsario.aismart.R.id.tv_batch)
        val et_table_name = inflate.findViewById<EditText>(R.id.et_table_name)
        et_gaokao_score.setText(mDcustomer?.estimateScore.toString())
        et_rank.setText(mDcustomer?.studentRank.toString())
        this.tv_batch?.text = mDcustomer?.batch

        // For example, regionName "A" and subjectTypeStr "B、C" give "A · B C"; each missing part
        // shows as "--".
        tv_info.text =
            (mDcustomer?.regionName ?: "--") + " · " + (mDcustomer?.subjectTypeStr?.replace(
                "、",
                " "
            ) ?: "--")
        inflate.findViewById<Button>(com.melsario.aismart.R.id.but_wancheng).setOnClickListener {
            this.gaokaoScore = et_gaokao_score.text.trim().toString()
            println("===${this.gaokaoScore}")
            this.studentRank = et_rank.text.trim().toString()
            this.schemeName = et_table_name.text.trim().toString()
            this.batchNum = this.tv_batch?.text.toString()
            // A blank name falls back to "我的志愿表" followed by StringUtil's formattedDate.
            if (schemeName == "") {
                schemeName = "我的志愿表" + StringUtil().formattedDate
            }

            insertScheme()
        }


        //配置所有的参数
        val builder = CommonPopupWindow.PopupWindowBuilder(requireActivity())
        builder.setView(inflate)  //设置弹窗布局界面
            .enableBackgroundDark(true) //设置弹出窗体是否变暗
            .size(-1, -1) //设置弹窗的宽高
            .setAnimationStyle(R.style.pop_animation)  //设置弹窗的显示和退出动画和弹窗一起使用

        // Each call creates a new builder and popup, replacing the previous references.
        createBuild = builder
        createPop = builder.create()?.popupWindow

        if (createPop != null && createPop!!.isShowing) {
            return
        }
        // Size -1 by -1 is MATCH_PARENT in both directions; the popup is anchored below the root
        // layout.
        createPop?.showAsDropDown(requireView().findViewById<RelativeLayout>(R.id.fragment_zhiyuanbiao))
    }

    /**
     * Runs on the main thread for each RefreshScheme event. While logged in, it refreshes the
     * profile, reloads page one and leaves manage mode; while logged out, it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: RefreshScheme) {
        if (SpUtil.getBoolean("isLogin")) {
            selectDcustomer()
            pageNo = 1
            doquery()
            queXiaoBianJi()
        }
    }

    /**
     * Fetches only the customer profile, and only when logged in; the list itself is not requested
     * here.
     */
    override fun initData() {


        if (SpUtil.getBoolean("isLogin")) {
            selectDcustomer()

        }

    }

    /**
     * Writes pageSize and the current pageNo into map and asks the presenter for that page; the
     * answer arrives in selectSchemeSuccess. Callers set pageNo first: 1 to replace the list, or
     * higher to append.
     */
    fun doquery() {
        map["pageSize"] = pageSize
        map["pageNo"] = pageNo

        mPresenter?.selectScheme(map)

    }

    /**
     * Query parameters reused across requests; only pageSize and pageNo are written here.
     */
    var map: MutableMap<String, Any> = LinkedHashMap()
    /**
     * Empty; row taps are handled by the lambda registered in initView.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    /**
     * Stores the returned page's size in CURRENT_SIZE for onLoadMore, then replaces the list (page
     * one) or appends to it. For example, 20 items on page one and then 7 on page two leave
     * mDataList with 27 items and CURRENT_SIZE at 7, so the next load-more ends paging.
     */
    override fun selectSchemeSuccess(data: BaseBean<SelectScheme>) {
        CURRENT_SIZE = data.data.list.size
        if (pageNo == 1) {
            // On the first page mDataList is replaced by a copy of the response list, so later
            // addAll calls grow that list. The click handlers index mDataList by adapter position,
            // so it has to keep the same order as the adapter data.
            mDataList = data.data.list.toMutableList()
            mZhiYuanTableAdapter?.setList(mDataList)
        } else {
            mDataList.addAll(data.data.list)
            // The adapter data is rebuilt from the whole mDataList instead of having only the new
            // page appended, and the load-more footer is then marked complete.
            mZhiYuanTableAdapter?.data?.clear()
            mZhiYuanTableAdapter?.addData(mDataList!!)
            mZhiYuanTableAdapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    override fun selectSchemeDetailSuccess(data: BaseBean<SelectSchemeDetail>) {

    }

    /**
     * Hides loading and leaves manage mode. It resets the header, clears deleteIds, grays the
     * delete text, shows the new-scheme button, hides the delete bar and the checkboxes, then
     * reloads page one. That reload replaces mDataList, which drops the old items' check flags.
     */
    override fun deleteSchemeSuccess(data: BaseBean<Any>) {
        hideLoading()
        requireView().findViewById<TextView>(R.id.tv_manager).text = "管理"
        requireView().findViewById<ImageView>(R.id.iv_manager)
            .setImageResource(R.drawable.icon_manager)
        requireView().findViewById<TextView>(R.id.tv_check_count).text = "我的志愿表"
        deleteIds.clear()
        requireView().findViewById<TextView>(R.id.tv_delete).setTextColor(resources.getColor(R.color.color_747474))
        requireView().findViewById<LinearLayout>(R.id.but_new).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_delete_layout).visibility = View.GONE
        mZhiYuanTableAdapter?.isShowCheckBox = false
        pageNo = 1
        doquery()
        // Rebinds right away so the checkboxes disappear before the reload response arrives.
        mZhiYuanTableAdapter?.notifyDataSetChanged()
    }


    //方案时效性判断
    fun getCheckStatus(schemeId: String, schemeName: String) {
        // The scheme id and name are passed through so that, if the checks pass, the PDF screen
        // receives them.
        canUseVip(4, schemeId, schemeName)
    }

    /**
     * 根据会员权益状态 canUse / canBuy 决定查看方案或进入会员卡购买
     */
    fun canUseVip(vipType: Int, schemeId: String, schemeName: String) {
        // Only a status of 1 is acted on. canUse "2" goes on to schemeCheck. canUse "0" with
        // canBuy "0" toasts that an administrator must enable the card. canUse "0" with any other
        // canBuy, or canUse "1", opens the card lookup with type "5" through UserNetWorkUtil. Any
        // other value, a non-1 status or an error does nothing.
        RetrofitService.getApiService()
            .canUseVip(vipType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<CanUseVip?>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
                override fun onNext(t: BaseBean<CanUseVip?>) {
                    if (t.status == 1) {
                        if (t.data!!.canUse == "2") {
                            schemeCheck(schemeId, schemeName)
                        } else {
                            if (t.data!!.canUse == "0") {
                                if (t.data!!.canBuy == "0") {
                                    Toasty.normal(requireActivity(), "请联系管理员维护开通会员卡权益")
                                        .show()
                                } else {
                                    UserNetWorkUtil.vipCenterFindCardByType(
                                        requireActivity(),
                                        "5"
                                    )
                                }
                            } else if (t.data!!.canUse == "1") {
                                UserNetWorkUtil.vipCenterFindCardByType(requireActivity(), "5")
                            }
                        }
                    }
                }

            })
    }

    /**
     * Asks the server whether the scheme is still valid. True opens WebViewPDFActivity with the id
     * under the key "schemaId" and the name as "title". False shows a centered toast saying the
     * scheme has expired and must be created again. Errors are silent.
     */
    fun schemeCheck(schemeId: String,schemeName: String) {
        RetrofitService.getApiService()
            .getCheckStatus(schemeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Boolean?>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(t: BaseBean<Boolean?>) {

                    if (t.data!!) {
                        val intent = Intent(
                            requireActivity(),
                            WebViewPDFActivity::class.java
                        )
                        intent.putExtra(
                            "schemaId",
                            schemeId
                        )
                        intent.putExtra("title", schemeName)
                        startActivity(intent)

                    } else {
                        val toast = Toasty.normal(
                            requireContext(),
                            "方案时效性已过，请重新创建方案"
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show()
                    }
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Waits 1.5 seconds, then resets to page one, empties the list and the adapter, clears
     * deleteIds and requests the first page. The spinner stops as soon as the request is sent,
     * without waiting for the response.
     */
    override fun onRefresh() {
        val swipeRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_scheme)
        swipeRefresh.postDelayed({
            pageNo = 1
            mDataList.clear()
            mZhiYuanTableAdapter?.setList(mDataList)
            deleteIds.clear()
            doquery()
            swipeRefresh.isRefreshing = false
        }, 1500)

    }

    /**
     * A last page shorter than pageSize means no more data, so loadMoreEnd(true) ends paging.
     * Otherwise the next page is requested. For example, CURRENT_SIZE 20 asks for page 2; if that
     * page comes back empty, CURRENT_SIZE becomes 0 and the next call ends paging.
     */
    override fun onLoadMore() {

        if (CURRENT_SIZE < pageSize) {
            mZhiYuanTableAdapter?.loadMoreModule?.loadMoreEnd(true)
        } else {
            pageNo++
            doquery()
        }
    }


    /**
     * 获取批次列表
     */
    private var mBatchList: List<CustomerBatch>? = null
    /**
     * Requests the batch list with an empty map. For each entry with a non-null batchNum, it
     * copies that value into name, then opens the picker. On error no picker appears.
     */
    fun selectBatch() {
        var map: MutableMap<String, Any> = LinkedHashMap()

        RetrofitService.getApiService().getBatchNumList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<CustomerBatch>>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
                override fun onNext(t: BaseBean<List<CustomerBatch>>) {
                    mBatchList = t.data
                    for (batch in mBatchList!!) {
                        if (batch.batchNum != null) {
                            batch.name = batch.batchNum
                        }
                    }
                    initBatchPopupWindow()
                }
            })
    }

    /**
     * Opens the batch picker below the root layout, with the label's current text as the current
     * value. The chosen value is written to both the label and batchNum, so insertScheme sends it.
     */
    private fun initBatchPopupWindow() {
        //得到可以对该控件操作的PopupWindow对象
        //弹出pupwindow,pupwindow显示在哪个控件的下面
        AiBatchPopupWindow().create(
            tv_batch?.text.toString(), mBatchList!!,
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.fragment_zhiyuanbiao), object : AiBatchPopupWindow.CallBack {
                override fun onBack(value: String) {
                    tv_batch?.text = value
                    batchNum = value
                }
            })
    }


    /**
     * 初始化下拉组件
     */
    private fun initSwipeRefreshLayout() {
        // Sets the three colors the refresh spinner cycles through, then routes pull-to-refresh to
        // onRefresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_scheme).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_scheme)
            .setOnRefreshListener(this)
    }


    /**
     * pageSize is fixed at 20. CURRENT_SIZE and pageNo live in the companion object, so every
     * SchemeFragment instance in the process shares them, and they keep their values when a
     * fragment is recreated.
     */
    companion object {
        private const val pageSize = 20
        private var CURRENT_SIZE = 0
        private var pageNo = 1
    }


}
