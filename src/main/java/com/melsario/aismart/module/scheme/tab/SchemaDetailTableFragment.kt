/*
 * Shows a scheme's detail as a table. lazyLoad restores the logged-in customer from stored JSON,
 * then calls selectSchemeDetail, which fetches the detail by the schemaId argument, fills the
 * header texts and picks one of two adapters by the first university's serviceType. The fetched
 * detail is kept in detail, which the share click in initView reads both to decide whether sharing
 * goes ahead and to build the shared title. Tapping text in either adapter calls showPop, which
 * shows that text in a popup below the table. Create instances through newInstance: if schemaId is
 * missing, neither the request nor sharing runs.
 */
package com.melsario.aismart.module.scheme.tab

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SchemeDetailTableAdapter
import com.melsario.aismart.adapter.SchemeDetailTableAdapterItem
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.bean.Speciality
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.utils.WXUtils
import com.melsario.aismart.utils.WxShareUtils
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.SpUtil

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * Key under which newInstance stores the scheme id and onCreate reads it back.
 */
private const val ARG_PARAM = "schemaId"

class SchemaDetailTableFragment : BaseFragment() {

    /**
     * Last detail with status 1, or null until one arrives; the share click refuses to share while
     * its university list is null.
     */
    private var detail: SelectSchemeDetail? = null

    /**
     * Written only by lazyLoad, and stays null when the user is not logged in or no customer
     * string is stored.
     */
    private var mDcustomer: Dcustomer? = null
    /**
     * Read once in onCreate; while null, selectSchemeDetail and the share click both do nothing.
     */
    private var schemaId: String? = null

    /** The detail request on its way, disposed with the view; lazyLoad sends it again. */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is built without newInstance, which leaves schemaId
        // null.
        arguments?.let {
            schemaId = it.getString(ARG_PARAM)

        }
    }


    override fun initView(view: View) {
        // The share click checks in order that WeChat is installed and that a detail has loaded,
        // and shows a toast and stops at the first check that fails.
        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {

            if (!WXUtils.isWxAppInstalled(activity!!)) {
                Toasty.normal(activity!!, "未安装微信").show()
                return@setOnClickListener
            }

            if (detail?.schemeDetailUniversityVoList == null) {
                Toasty.normal(activity!!, "暂无数据").show()
                return@setOnClickListener
            }


            // The server returns the link to share in data; it is only used when status is 1, and
            // any other status or an error ends silently.
            schemaId?.let {
                RetrofitService.apiService.shareExcel(it).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                        Observer<BaseBean<String>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(t: BaseBean<String>) {
                            if (t.status == 1) {
                                // For example, scheme A, province B, subject C, score 600 and rank
                                // 1200 give "AB-C·600分·1200名"; a null field is rendered as the
                                // text "null".
                                val tag =  "${detail?.schemeName}${detail?.provinceName}-${detail?.subjectTypeStr}·${detail?.gaokaoScore}分·${detail?.studentRank}名"
                                    WxShareUtils.shareWeb(
                                        activity,
                                        "YOUR_WX_APP_ID",
                                        t.data,
                                        tag,
                                        ""
                                    )

                            }
                        }

                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
            }

        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_schema_table
    }

    /**
     * Clearing the pending request here means a response that arrives after the view is gone is
     * not delivered; lazyLoad fetches again when the fragment next loads.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun lazyLoad() {
        // The customer is parsed only when both values are present, but the detail request below
        // is sent either way.
        if (SpUtil.getBoolean("isLogin") && SpUtil.getString("dcustomer") != null) {
            val dcustomerStr = SpUtil.getString("dcustomer")!!
            // the stored customer may be a single object or an array
            mDcustomer = if (!dcustomerStr.trim().startsWith("[")) {
                Gson().fromJson<ArrayList<Dcustomer>>(
                    "[$dcustomerStr]",
                    `$Gson$Types`.newParameterizedTypeWithOwner(
                        null,
                        ArrayList::class.java,
                        Dcustomer::class.java
                    )
                )[0]
            } else {
                Gson().fromJson<ArrayList<Dcustomer>>(
                    dcustomerStr,
                    `$Gson$Types`.newParameterizedTypeWithOwner(
                        null,
                        ArrayList::class.java,
                        Dcustomer::class.java
                    )
                )[0]
            }
        }

        selectSchemeDetail()
    }

    /**
     * Public, so it can be called again to refresh the table with the same schemaId.
     */
    fun selectSchemeDetail() {
        schemaId?.let {
            RetrofitService.apiService.selectSchemeDetail(it).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    Observer<BaseBean<SelectSchemeDetail>> {
                    override fun onSubscribe(d: Disposable) {
                        // Registered so that onDestroyView can dispose the request.
                        disposables.add(d)
                    }
                    override fun onNext(t: BaseBean<SelectSchemeDetail>) {
                        // The view can be gone by the time the response arrives; every later step
                        // needs requireView.
                        if (view == null) return
                        if (t.status == 1) {
                            detail = t.data
                            // An empty university list, or an empty first university, ends here,
                            // leaving headers and table unchanged.
                            if (detail?.schemeDetailUniversityVoList.isNullOrEmpty() || detail?.schemeDetailUniversityVoList?.get(0)?.specialityList?.size ==0){
                                return
                            }
                            // score type 1 shows the previous year's ranking
                            if (detail?.schemeDetailUniversityVoList?.get(0)?.specialityList?.get(0)?.scoreType == 1) {
                                requireView().findViewById<TextView>(R.id.tv_minMinRank_speciality).text =
                                    "最低分排名\n${detail?.year?.minus(1)}"
                                requireView().findViewById<TextView>(R.id.tv_minMinRank_university).text =
                                    "最低分排名\n${detail?.year?.minus(1)}"

                            } else {
                                requireView().findViewById<TextView>(R.id.tv_minMinRank_speciality).text =
                                    "最低分排名\n${detail?.year}"
                                requireView().findViewById<TextView>(R.id.tv_minMinRank_university).text =
                                    "最低分排名\n${detail?.year}"
                            }
                            // The table title uses spaced " · " separators, unlike the compact
                            // title built for sharing.
                            requireView().findViewById<TextView>(R.id.tv_table_name).text =
                                "${detail?.schemeName} ${detail?.provinceName} · ${detail?.subjectTypeStr} · ${detail?.gaokaoScore}分 · ${detail?.studentRank}名"
                            // With serviceType "2" or "0", rows stay grouped by university and the
                            // university rank column is shown; any other value hides that column
                            // and lists the specialities flat.
                            if (detail?.schemeDetailUniversityVoList?.get(0)?.serviceType == "2" || detail?.schemeDetailUniversityVoList?.get(0)?.serviceType == "0") {
                                requireView().findViewById<TextView>(R.id.tv_minMinRank_university).visibility =
                                    View.VISIBLE

                                // Both adapter branches install the same callback, which ignores
                                // empty text and otherwise opens the popup.
                                val adapter = SchemeDetailTableAdapter()
                                adapter.callbackInterface = object :
                                    SchemeDetailTableAdapterItem.CallbackInterface {
                                    override fun callbackMethod(item: String) {
                                        if (item.isEmpty()) {
                                            return
                                        }
                                        showPop(item)
                                    }
                                }
                                // The adapter is attached first and its list is set afterwards, so
                                // each response replaces the previous adapter instead of adding
                                // rows to it.
                                requireView()
                                    .findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao_detail_table)
                                    .adapter = adapter
                                adapter.setList(detail?.schemeDetailUniversityVoList)

                            } else {
                                requireView().findViewById<TextView>(R.id.tv_minMinRank_university).visibility =
                                    View.GONE
                                val adapterItem = SchemeDetailTableAdapterItem()

                                adapterItem.callbackInterface = object :
                                    SchemeDetailTableAdapterItem.CallbackInterface {
                                    override fun callbackMethod(item: String) {
                                        if (item.isEmpty()) {
                                            return
                                        }
                                        showPop(item)
                                    }
                                }
                                requireView()
                                    .findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao_detail_table)
                                    .adapter = adapterItem
                                // Flattens the lists in university order; two universities with 3
                                // and 2 specialities give 5 rows.
                                val specialityList = mutableListOf<Speciality>()
                                detail?.schemeDetailUniversityVoList?.forEach {
                                    specialityList.addAll(it.specialityList)
                                }
                                adapterItem.setList(specialityList)

                            }


                        } else {
                            // On any status other than 1, the server's message is shown and the
                            // table is left as it was.
                            Toasty.normal(activity!!, t.message).show()
                        }
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
        }
    }


    @SuppressLint("ResourceAsColor", "UseRequireInsteadOfGet")
    fun showPop(name: String) {
        // popWindow is declared before the listeners so their lambdas capture the variable; it is
        // assigned after create, and dismiss reads it at click time.
        var popWindow: PopupWindow? = null
        var view: View? = null
        view = View.inflate(activity, R.layout.pop_speciality_impession, null)
        view.findViewById<TextView>(R.id.tv_show_tips).text = name
        val tv: ImageView? = view?.findViewById(R.id.iv_paiming_close)
        tv?.setOnClickListener { v: View? -> popWindow?.dismiss() }
        // A tap on this layout closes the popup just as the close icon does.
        view?.findViewById<RelativeLayout>(R.id.ll_chose_rank)?.setOnClickListener { v: View? ->
            popWindow?.dismiss()
        }

        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values, so the popup spans the
        // full width and is as tall as its content.
        popWindow = CommonPopupWindow.PopupWindowBuilder(activity)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .enableBackgroundDark(false)
            .size(-1, -2)
            .create()?.popupWindow
        // Anchored to the table layout and offset 400 pixels down from the anchor's bottom-left
        // corner.
        popWindow?.showAsDropDown(
            requireView().findViewById<RelativeLayout>(R.id.schemaTableView),
            0,
            400
        )
    }

    companion object {


        /**
         * JvmStatic lets Java callers use SchemaDetailTableFragment.newInstance directly.
         */
        @JvmStatic
        fun newInstance(param: String) =
            SchemaDetailTableFragment().apply {
                // This is where the scheme id argument is set, the argument that onCreate reads
                // into schemaId.
                arguments = Bundle().apply {
                    putString(ARG_PARAM, param)

                }
            }
    }
}
