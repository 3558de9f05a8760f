/*
 * Shows one scheme fetched by schemaId, lists its SchemeDetailUniversityVo rows in a
 * SchemeDetailAdapter, and wires the share, sort, edit, check and add buttons. selectSchemeDetail
 * is the central load: it runs on every onResume, on each SchemeEditEvent and 1.5 seconds after a
 * pull-to-refresh, and it stores the response in detail. The button handlers read detail to decide
 * whether there is data to act on. When ai is "1", sort, edit and add first ask through a popup to
 * copy the scheme; copyScheme then opens the copy in SchemeDetailActivity2 and finishes the host
 * activity. The check button reaches schemeCheck, and from there the PDF screen, only through
 * canUseVip.
 */
package com.melsario.aismart.module.scheme.tab

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SchemeDetailAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.SchemeDetailUniversityVo
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.event.AiSchemaCopySuccessEvent
import com.melsario.aismart.event.SchemeEditEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.scheme.SchemeDetailActivity2
import com.melsario.aismart.module.scheme.SchemeEditActivity
import com.melsario.aismart.module.scheme.SchemeSortActivity
import com.melsario.aismart.module.volunteerfill.FillUniversityDetailActivity
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import com.melsario.aismart.module.webview.WebViewPDFActivity
import com.melsario.aismart.utils.GsonUtil
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.utils.UserNetWorkUtil
import com.melsario.aismart.utils.WXUtils
import com.melsario.aismart.utils.WxShareUtils
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.ActivityUtil
import com.yechaoa.yutilskt.SpUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type
import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle keys. onCreate and newInstance write the same literal strings "schemaId" and "ai" instead
 * of these constants.
 */
private const val ARG_PARAM1 = "schemaId"
private const val ARG_PARAM2 = "ai"

class SchemaDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Comes from the arguments, then is overwritten by detail?.id.toString() after each successful
     * load and by the new id in copyScheme. A null id becomes the text "null", not a Kotlin null.
     */
    private var schemaId: String? = null
    /**
     * Passed on to every opened screen; the value "1" sends sort, edit and add through the copy
     * confirmation instead of their own screens.
     */
    private var ai: String? = null
    /**
     * Stays an empty list; selectSchemeDetail hands it to the adapter when a response carries no
     * list, which clears the rows.
     */
    var schemeDetailUniversityVoList: List<SchemeDetailUniversityVo> =
        mutableListOf<SchemeDetailUniversityVo>()
    private var mSchemeTableDetailAdapter: SchemeDetailAdapter? = null
    /**
     * First entry of the stored "dcustomer" JSON, set only when logged in. Its schoolProvinceId
     * decides whether this scheme may be changed here.
     */
    private var mDcustomer: Dcustomer? = null

    /**
     * Both are rebuilt on every copySchemeConfirm call; the popup's buttons dismiss whatever
     * copyPop holds at that moment.
     */
    private var copyPopBuild: CommonPopupWindow.PopupWindowBuilder? = null
    private var copyPop: PopupWindow? = null

    /**
     * Null until the first successful load. Handlers treat a null schemeDetailUniversityVoList as
     * "no data" and stop.
     */
    var detail: SelectSchemeDetail? = null
    /**
     * False when the scheme's province differs from the user's; it blocks item clicks here and is
     * copied into the adapter after each load.
     */
    var isCanJunm = true
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_schema_detail
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread because the reload ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: SchemeEditEvent) {
        selectSchemeDetail()
    }

    /**
     * A missing argument leaves the field null, and selectSchemeDetail then sends no request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            schemaId = it.getString("schemaId")
            ai = it.getString("ai")
        }
    }

    /**
     * Reloads every time the fragment comes back to the front, so changes made in the sort, edit
     * or add screens show up without an event.
     */
    override fun onResume() {
        super.onResume()
        selectSchemeDetail()
    }

    /**
     * Runs after the view exists, since every lookup uses requireView(). The swipe listener is set
     * first and the adapter is attached last.
     */
    override fun initView(view: View) {
        initSwipeRefreshLayout()
        if (SpUtil.getBoolean("isLogin") &&
            SpUtil.getString("dcustomer") != null
        ) {
            val dcustomerJson = SpUtil.getString("dcustomer")!!
            // Builds the ArrayList<Dcustomer> type so Gson returns typed elements and not maps.
            val listType: Type = `$Gson$Types`.newParameterizedTypeWithOwner(
                null, ArrayList::class.java, Dcustomer::class.java
            )
            // The stored value may be a single object or an array
            val list: List<Dcustomer> = if (!dcustomerJson.trim().startsWith("[")) {
                // Wrapping one object in brackets turns {...} into [{...}], so both stored forms
                // go through the same list parse.
                Gson().fromJson("[$dcustomerJson]", listType)
            } else {
                Gson().fromJson(dcustomerJson, listType)
            }
            this.mDcustomer = list[0]
        }
        // Share needs WeChat and loaded data. On status 1, t.data is shared as a web link with a
        // title built from the scheme, e.g. name "Plan", province "P", subject "S", score 600,
        // rank 1200 gives "PlanP-S·600分·1200名".
        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            if (!WXUtils.isWxAppInstalled(requireActivity())) {
                Toasty.normal(requireActivity(), "未安装微信").show()
                return@setOnClickListener
            }

            if (null == detail?.schemeDetailUniversityVoList) {
                Toasty.normal(requireActivity(), "暂无数据").show()
                return@setOnClickListener
            }

            // With a null schemaId the tap does nothing after the two checks pass.
            if (null != schemaId) RetrofitService.apiService.shareExcel(schemaId!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    Observer<BaseBean<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<String>) {
                        if (t.status == 1) {
                            WxShareUtils.shareWeb(
                                activity, "YOUR_WX_APP_ID", t.data,
                                "${detail?.schemeName}${detail?.provinceName}-${detail?.subjectTypeStr}·${detail?.gaokaoScore}分·${detail?.studentRank}名", ""
                            )
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                })

        }
        requireView().findViewById<LinearLayout>(R.id.ll_sort).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (null == detail?.schemeDetailUniversityVoList) {
                    Toasty.normal(requireActivity(), "暂无数据").show()
                    return
                }

                // In ai mode, sorting is replaced by the copy offer; after a successful copy the
                // host activity is finished and the copy is opened instead.
                if (ai == "1") {
                    copySchemeConfirm(object : CallBack {
                        override fun onBack() {
                            copyScheme()
                        }
                    })
                } else {
                    val intent = Intent(context, SchemeSortActivity::class.java)
                    intent.putExtra("schemeId", schemaId)
                    intent.putExtra("ai", ai)
                    startActivity(intent)
                }
            }

        })
        // Same flow as sort, but opens SchemeEditActivity, whose changes come back through
        // SchemeEditEvent or onResume.
        requireView().findViewById<LinearLayout>(R.id.ll_edit).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (null == detail?.schemeDetailUniversityVoList) {
                    Toasty.normal(requireActivity(), "暂无数据").show()
                    return
                }
                if (ai == "1") {
                    copySchemeConfirm(object : CallBack {
                        override fun onBack() {
                            copyScheme()
                        }
                    })
                } else {
                    startActivity(
                        Intent(context, SchemeEditActivity::class.java).apply {
                            putExtra("schemeId", schemaId)
                            putExtra("ai", ai)
                        }
                    )
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_check).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                getCheckStatus()
            }
        })
        // Unlike sort and edit, add skips the "no data" check. addCount is the current row count,
        // or null when no list is loaded.
        requireView().findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                if (ai == "1") {
                    copySchemeConfirm(object : CallBack {
                        override fun onBack() {
                            copyScheme()
                        }
                    })
                } else {
                    startActivity(
                        Intent(context, VolunteerFillActivity::class.java).apply {
                            putExtra("schemeId", schemaId)
                            putExtra("route", 2)
                            putExtra("batchNum", detail?.batchNum)
                            putExtra("ai", ai)
                            putExtra("addCount", detail?.schemeDetailUniversityVoList?.size)
                        }
                    )
                }

            }
        })
        mSchemeTableDetailAdapter = SchemeDetailAdapter().apply {
            // Turns off the adapter's item animation so rows do not animate when setList replaces
            // them on each reload.
            animationEnable = false
        }

        // A tap opens the university detail unless isCanJunm is false or the tapped item's
        // serviceType is "1".
        mSchemeTableDetailAdapter!!.setOnItemClickListener { adapter, v, position ->
            if (!isCanJunm) {
                return@setOnItemClickListener
            }
            if (mSchemeTableDetailAdapter?.data?.get(position)?.serviceType == "1") {
                return@setOnItemClickListener
            }
            val intent = Intent(activity, FillUniversityDetailActivity::class.java)
            // This local detail is the tapped row and shadows the fragment's detail field for the
            // rest of the lambda.
            val detail = mSchemeTableDetailAdapter?.data?.get(position)
            intent.putExtra("from", "1")
            intent.putExtra("ai", ai)
            // The whole row is sent as JSON, and its key fields are also sent as separate extras.
            intent.putExtra("detail", if (null == detail) null else GsonUtil.toMyJson(detail))
            intent.putExtra("subjectType", detail?.subjectType)
            intent.putExtra("universityCode", detail?.universityCode)
            intent.putExtra("universityName", detail?.universityName)
            intent.putExtra("universityLogo", detail?.universityLogo)
            intent.putExtra("batchNum", detail?.batchNum)
            intent.putExtra("schemeId", schemaId)
            activity?.startActivity(intent)

        }
        requireView().findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao_detail).setAdapter(
            mSchemeTableDetailAdapter
        )
    }

    /**
     * Forwards to canUseVip with the value 4; the check status itself is only requested later, in
     * schemeCheck.
     */
    fun getCheckStatus() {
        canUseVip(4)
    }


    /**
     * With status 1: canUse "2" goes on to schemeCheck; "0" with canBuy "0" shows a toast; "0"
     * with any other canBuy, or "1", opens the card page for type "5". Any other status or canUse
     * value does nothing.
     */
    fun canUseVip(vipType: Int) {
        RetrofitService.apiService.canUseVip(vipType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<BaseBean<CanUseVip>> {
                override fun onComplete() {


                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<CanUseVip>) {
                    if (t.status == 1) {
                        if (t.data.canUse == "2") {
                            schemeCheck()
                        } else if (t.data.canUse == "0") {
                            if (t.data.canBuy == "0") {
                                Toasty.normal(requireActivity(), "请联系管理员维护开通会员卡权益").show()
                            } else {
                                UserNetWorkUtil.vipCenterFindCardByType(requireActivity(), "5")
                            }
                        } else if (t.data.canUse == "1") {
                            UserNetWorkUtil.vipCenterFindCardByType(requireActivity(), "5")
                        }
                    }
                }

                override fun onError(e: Throwable) {


                }
            })
    }

    /**
     * Reached only from canUseVip. It needs a non-null schemaId, because of the !! operator.
     */
    fun schemeCheck() {
        RetrofitService.apiService.getCheckStatus(schemaId!!).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<BaseBean<Boolean>> {
            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseBean<Boolean>) {
                // Comparing with true also handles a null data field, which falls through to the
                // expiry toast.
                if (t.data == true) {
                    val intent = Intent(activity, WebViewPDFActivity::class.java)
                    intent.putExtra("schemaId", schemaId)
                    intent.putExtra("title", detail?.schemeName)
                    startActivity(intent)
                } else {
                    // The toast is centered with setGravity before being shown.
                    val toast: Toast = Toasty.normal(requireContext(), "方案时效性已过，请重新创建方案")
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show();
                }
            }

        })
    }


    /**
     * Loads the scheme and refreshes every header, button and row from it. Without a schemaId no
     * request is sent.
     */
    fun selectSchemeDetail() {
        if (null != schemaId) RetrofitService.apiService.selectSchemeDetail(schemaId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<SelectSchemeDetail>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<SelectSchemeDetail>) {
                    // The response can arrive after the view is destroyed, and the requireView()
                    // calls below would then throw.
                    if (view == null) return
                    if (t.status == 1) {
                        detail = t.data
                        // When the two provinces differ, sort, edit and add are hidden and taps
                        // are blocked. A null mDcustomer compares as null, so a scheme whose
                        // province is set counts as different when logged out.
                        if (detail?.schoolProvinceId != mDcustomer?.schoolProvinceId) {
                            if (requireView().findViewById<LinearLayout>(R.id.ll_sort) != null) {
                                requireView().findViewById<LinearLayout>(R.id.ll_sort)
                                    .setVisibility(View.GONE)
                            }

                            requireView().findViewById<LinearLayout>(R.id.ll_edit)
                                .setVisibility(View.GONE)
                            requireView().findViewById<LinearLayout>(R.id.ll_add)
                                .setVisibility(View.GONE)
                            isCanJunm = false
                        } else {
                            isCanJunm = true
                        }

                        // The check button's background follows detail.checkStatus: true selects
                        // the _3 drawable, and false or null selects the plain one.
                        if (detail!!.checkStatus == true) {
                            requireView().findViewById<LinearLayout>(R.id.ll_check)
                                .setBackgroundResource(R.drawable.shape_user_primary_select_3)
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_check)
                                .setBackgroundResource(R.drawable.shape_user_primary_select)
                        }

                        if (null != detail?.schemeName) requireView().findViewById<TextView>(R.id.tv_table_name)
                            .setText(detail?.schemeName)
                        if (null != detail?.createTime) requireView().findViewById<TextView>(R.id.tv_create_time)
                            .setText(detail?.createTime)
                        requireView().findViewById<TextView>(R.id.tv_info)
                            .setText("${detail?.provinceName} · ${detail?.subjectTypeStr} · ${detail?.gaokaoScore}分 · ${detail?.studentRank}名")


                        // The adapter and the fragment both take the id from the response, so
                        // later requests use the server's id.
                        mSchemeTableDetailAdapter?.schemeId = detail?.id.toString()

                        schemaId = detail?.id.toString()
                        // The adapter reads isCanjunm to match the click guard in this fragment, so
                        // it must be set after isCanJunm is decided above.
                        mSchemeTableDetailAdapter?.isCanjunm = isCanJunm
                        // The two checks are exclusive: a present list is shown, and a null list
                        // is replaced by the empty fallback.
                        if (null != detail && null != detail!!.schemeDetailUniversityVoList) {

                            mSchemeTableDetailAdapter?.setList(detail?.schemeDetailUniversityVoList)

                        }
                        if (null == (detail?.schemeDetailUniversityVoList)) {
                            mSchemeTableDetailAdapter?.setList(schemeDetailUniversityVoList)

                        }
                    }
                }

                override fun onError(e: Throwable) {

                }

            })
    }

    /**
     * Called first in initView. The lookup is nullable, so a layout without swipe_refresh just
     * skips the setup.
     */
    private fun initSwipeRefreshLayout() {
        val mSwipeRefreshLayout: SwipeRefreshLayout? =
            requireView().findViewById(R.id.swipe_refresh)
        mSwipeRefreshLayout?.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )
        mSwipeRefreshLayout?.setOnRefreshListener(this)
    }

    /**
     * Waits 1500 ms, then starts a reload and stops the spinner at once. The spinner therefore
     * stops when the request is sent, not when its response arrives.
     */
    override fun onRefresh() {
        val mSwipeRefreshLayout: SwipeRefreshLayout? =
            requireView().findViewById(R.id.swipe_refresh)
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout?.postDelayed({
                selectSchemeDetail()
                // The view is looked up again because it may have changed within the delay;
                // nothing is stopped if the view is gone by then.
                val mSwipeRefreshLayout: SwipeRefreshLayout? =
                    view?.findViewById(R.id.swipe_refresh)
                if (mSwipeRefreshLayout != null) mSwipeRefreshLayout?.setRefreshing(false)
            }, 1500)
        }

    }

    /**
     * Finishes the host activity when another screen reports that an ai copy succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: AiSchemaCopySuccessEvent) {
        ActivityUtil.finish(activity)
    }

    /**
     * On status 1, t.data is the new scheme's id. The copy opens with ai "0", so it opens in the
     * normal mode and the ai screen is finished.
     */
    fun copyScheme() {
        if (null != schemaId) RetrofitService.apiService.copyAiScheme(schemaId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<BaseBean<String>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.status == 1) {
                        schemaId = t.data
                        println("新方案 schemaId: ${schemaId}")
                        startActivity(
                            Intent(
                                activity,
                                SchemeDetailActivity2::class.java
                            ).apply {
                                putExtra("schemeId", schemaId)
                                putExtra("ai", "0")
                            }
                        )
                        ActivityUtil.finish(activity)
                    }
                }

                override fun onError(e: Throwable) {

                }

            })
    }

    /**
     * Each call inflates a new popup. The background layout and cancel only dismiss it; OK
     * dismisses it and then runs call.onBack().
     */
    fun copySchemeConfirm(call: CallBack) {
        val contentView: View = View.inflate(activity, R.layout.pop_copyscheme_confirm, null)
        contentView.findViewById<RelativeLayout>(R.id.pop_delete_layout).setOnClickListener {
            copyPop?.dismiss()
        }

        val butCancle: LinearLayout = contentView.findViewById(R.id.but_cancle)
        val butOk: LinearLayout = contentView.findViewById(R.id.but_ok)

        butCancle.setOnClickListener {
            copyPop?.dismiss()
        }
        butOk.setOnClickListener {
            copyPop?.dismiss()
            call.onBack()
        }

        copyPopBuild =
            CommonPopupWindow.PopupWindowBuilder(activity).setView(contentView) //设置展示的View
                .setOutsideTouchable(true)
                .size(-1, -1)//设置宽高
                .setAnimationStyle(R.style.pop_animation)
        // create() may return null, in which case nothing is shown and the confirmation never
        // fires.
        copyPop = copyPopBuild!!.create()?.getPopupWindow()
        if (copyPop != null) {
            //在某个控件下方弹出
            copyPop?.showAsDropDown(requireView().findViewById(R.id.seheme_root_fragment))
        }
    }

    /**
     * Lets each button decide what happens after the user confirms; every caller here passes
     * copyScheme.
     */
    interface CallBack {
        open fun onBack()
    }


    /**
     * param1 becomes schemaId and param2 becomes ai.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SchemaDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("schemaId", param1)
                    putString("ai", param2)
                }
            }
    }

    /**
     * Left empty; loading happens in onResume and on events instead.
     */
    override fun lazyLoad() {
    }

}
