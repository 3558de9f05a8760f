/*
 * Loads the user's redeemable coupons into a RecyclerView and lets a click on a child view of an
 * item redeem that coupon by its redeemNo. Both requests run on the io scheduler and deliver on
 * the main thread. Their Disposables go into one CompositeDisposable, which is cleared in
 * onDestroyView. A successful redemption posts RefreshMyPage(1) on the default EventBus and opens
 * the success popup through duihuan. A non-1 status or an error opens the failure popup.
 */
package com.melsario.aismart.module.duihuan.tab

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsario.aismart.R
import com.melsario.aismart.adapter.CouponAdapter
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.Redeem
import com.melsario.aismart.bean.RedeemNum
import com.melsario.aismart.bean.RefreshMyPage
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.editscore.EditYearActivity
import com.melsario.aismart.views.CommonPopupWindow

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * @description: 兑换券
 */
class DuihuanjuanFragment : BaseFragment() {
    /**
     * Holds the latest popup so its button can dismiss it; each call to duihuan replaces it.
     */
    private var paimingPopWindow: PopupWindow? = null
    /**
     * Replaced on each successful load, and the click handler indexes it by adapter position, so
     * it must stay the same list given to the adapter.
     */
    var list:List<Redeem> = ArrayList()
    private val disposables = CompositeDisposable()
    override fun lazyLoad() {
        selectCoupon()
    }
    override fun initView(view: View) {

    }

    /**
     * clear, unlike dispose, leaves the container usable, so a later selectCoupon call can still
     * add its Disposable.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }


    /**
     * type 1 shows the success popup and any other value shows the failure popup. aiType is read
     * only for type 1: "1" gives the short text, and anything else adds the AI-feature notice,
     * e.g. duihuan(1, name, "0") shows the long text.
     */
    fun duihuan(type: Int, value: String, aiType: String) {
        if(type == 1){
            val view = View.inflate(activity!!, R.layout.pop_duihuan_success, null)
            val tvGoback = view.findViewById<TextView>(R.id.tv_goback)
            tvGoback?.setOnClickListener {
                paimingPopWindow?.dismiss()
                // Finishing the host activity after starting EditYearActivity keeps Back from
                // returning to this screen.
                startActivity(Intent(tvGoback.context, EditYearActivity::class.java))
                activity!!.finish()
            }
            view.findViewById<TextView>(R.id.tv_result)?.text = value

            if(aiType == "1"){
                view.findViewById<TextView>(R.id.tv_result)?.text = "恭喜您，成功兑换${value}产品"
            }else{
                view.findViewById<TextView>(R.id.tv_result)?.text = "恭喜您，成功兑换${value} 产品中含有AI志愿填报VIP功能，非高三学生6、7、8月不可使用，请正确填写个人高考年份信息！"
            }

            // Builds a full-screen, focusable popup with a dimmed background; if create() yields
            // null, nothing is shown.
            paimingPopWindow = CommonPopupWindow.PopupWindowBuilder(activity!!)
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()?.popupWindow
            // The popup is anchored to seheme_root in the fragment's view; pending requests are
            // disposed in onDestroyView, so this never runs without a view.
            paimingPopWindow?.showAsDropDown(requireView().findViewById(R.id.seheme_root), 0, 0, Gravity.BOTTOM)
        }else{
            // The failure popup's button only dismisses it, with no navigation.
            val view = View.inflate(activity!!, R.layout.pop_duihuan_fail, null)
            val tvGoback = view.findViewById<TextView>(R.id.tv_goback)
            tvGoback?.setOnClickListener {
                paimingPopWindow?.dismiss()
            }
            view.findViewById<TextView>(R.id.tv_result)?.text = value
            paimingPopWindow = CommonPopupWindow.PopupWindowBuilder(activity!!)
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()?.popupWindow
            paimingPopWindow?.showAsDropDown(requireView().findViewById(R.id.seheme_root), 0, 0, Gravity.BOTTOM)
        }
    }

    fun selectCoupon() {
        RetrofitService.getApiService().selectCoupon()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<List<Redeem>>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseBean<List<Redeem>>) {
                    // Only status 1 updates the screen; other statuses, and errors at onError,
                    // leave the list and RecyclerView unchanged.
                    if(t.status ==1){
                        list = t.data
                        val adapter = CouponAdapter()
                        // Each load builds a new adapter, and position maps into `list`, which was
                        // just set to the same data.
                        adapter.setOnItemChildClickListener { adapter, view, position ->
                            RetrofitService.getApiService().redeemNum(list[position].redeemNo)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<BaseBean<RedeemNum>> {
                                    override fun onSubscribe(d: Disposable) {
                                        disposables.add(d)
                                    }

                                    override fun onNext(t: BaseBean<RedeemNum>) {
                                        if(t.status == 1){
                                            // Posted before the popup opens, so subscribers can
                                            // refresh while the result is shown.
                                            EventBus.getDefault().post(RefreshMyPage(1))
                                            duihuan(1, t.data.redeemName, t.data.aiFlag)
                                        }else{
                                            // Uses the server's message, or a fixed fallback when
                                            // that message is null.
                                            duihuan(2, t.message?:"兑换码无效", "")
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        // A network or parsing failure gets a generic retry
                                        // message instead of any server text.
                                        duihuan(2,"兑换失败，请稍后重试","")
                                    }

                                    override fun onComplete() {

                                    }

                                })
                        }
                        // The adapter is attached first and then filled, so setList updates the
                        // attached RecyclerView.
                        requireView().findViewById<RecyclerView>(R.id.recycler_coupon).adapter = adapter
                        adapter.setList(t.data)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_duihuanjuan
    }

    companion object {
        @JvmStatic
        fun newInstance() = DuihuanjuanFragment()
    }
}
