/*
 * Takes a code typed by the user and sends it to the redeemNum API, then shows a full-screen
 * success or failure popup. The text watcher changes only the button's colors; the click handler
 * checks for empty input itself. A click shows a loading indicator, and onNext or onError hides it
 * before calling duihuan. The request runs on the io scheduler and is observed on the main thread.
 * The subscription is kept in redeemDisposable so that onDestroyView can dispose it. On success,
 * the popup's button leads to EditYearActivity and finishes the host activity.
 */
package com.melsario.aismart.module.duihuan.tab

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseFragment
import com.melsario.aismart.bean.RedeemNum
import com.melsario.aismart.bean.RefreshMyPage
import com.melsario.aismart.event.VIPDuiHuanEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.editscore.EditYearActivity
import com.melsario.aismart.utils.NoDoubleClickListener
import com.melsario.aismart.views.CommonPopupWindow
import com.yechaoa.yutilskt.YUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_duihuanma.view.*
import org.greenrobot.eventbus.EventBus

class DuihuanMaFragment() : BaseFragment() {

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_duihuanma
    }

    override fun lazyLoad() {
    }

    /**
     * The subscription is disposed before the view is torn down, so response callbacks that call
     * requireView or requireActivity are not delivered afterwards.
     */
    override fun onDestroyView() {
        redeemDisposable?.dispose()
        redeemDisposable = null
        super.onDestroyView()
    }

    override fun initView(view: View) {
        requireView().et_duihuanma.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The Editable is asserted non-null. A non-empty field gets the highlighted
                // background and white text, and an empty one gets the gray style.
                if (s!!.length>0){
                    requireView().tv_duihuan.setBackgroundResource(R.drawable.shape_home_c01444)
                    requireView().tv_duihuan.setTextColor(resources.getColor(R.color.white))
                }else{
                    requireView().tv_duihuan.setBackgroundResource(R.drawable.shape_home_gray)
                    requireView().tv_duihuan.setTextColor(resources.getColor(R.color.color_747474))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        requireView().tv_duihuan.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                // Empty input does nothing. Otherwise the loading indicator is shown first, and
                // the response callbacks are what hide it.
                if (requireView().et_duihuanma.text.toString().length>0){
                    YUtils.showLoading(requireActivity(),"")
                    redeemNum()
                }
            }
        })
    }
    /**
     * Holds the trimmed code from the most recent request; redeemNum sets it.
     */
    var ma:String=""
    /**
     * Assigned in onSubscribe and cleared in onDestroyView.
     */
    private var redeemDisposable: Disposable? = null
    fun redeemNum(){
        ma=requireView().et_duihuanma.text.trim().toString()
        RetrofitService.getApiService().redeemNum(ma).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<RedeemNum>>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    redeemDisposable = d
                }

                override fun onNext(t: BaseBean<RedeemNum>) {
                    YUtils.hideLoading()
                    // The refresh event is posted for every response, whether or not the
                    // redemption succeeded.
                    EventBus.getDefault().post(RefreshMyPage(1))
                    // Status 1 shows the success popup with the redeemed name and aiFlag. Any
                    // other status shows the server message, or the default text when the message
                    // is null.
                    if(t.status==1){
                        duihuan(1,t.data.redeemName,t.data.aiFlag)
                    }else{
                        duihuan(2,t.message?:"兑换码无效","")
                    }
                }

                // On a network or parse error the loading indicator is hidden and the failure popup
                // is shown.
                override fun onError(e: Throwable) {
                    YUtils.hideLoading()
                    duihuan(2,"兑换失败，请稍后重试","")
                }

            })
    }

    /**
     * A type of 1 builds the success popup, and any other value builds the failure popup. The
     * result is the text shown, and aiType is read only on success. popupWindow is declared before
     * the click listeners so their lambdas capture the variable, which is assigned only after the
     * builder runs.
     */
    fun duihuan(type:Int,result:String,aiType:String){
        var popupWindow: PopupWindow?=null
        if(type==1){
            val view = View.inflate(requireActivity(), R.layout.pop_duihuan_success, null)
            view?.findViewById<TextView>(R.id.tv_goback)?.apply {
                // Dismisses the popup, opens EditYearActivity, finishes the host activity, and
                // then posts VIPDuiHuanEvent.
                setOnClickListener {
                    popupWindow?.dismiss()
                    startActivity(Intent(context,EditYearActivity::class.java))
                    requireActivity().finish()
                    EventBus.getDefault().post(VIPDuiHuanEvent(1))
                }
            }
            // An aiType of "1" gives the short message; every other value appends the longer
            // notice.
            if(aiType.equals("1")){
                view?.findViewById<TextView>(com.melsario.aismart.R.id.tv_result)?.text="恭喜您，成功兑换"+result+"产品"
            }else{
                view?.findViewById<TextView>(com.melsario.aismart.R.id.tv_result)?.text="恭喜您，成功兑换"+result+" 产品中含有AI志愿填报VIP功能，非高三学生6、7、8月不可使用，请正确填写个人高考年份信息！"
            }
            popupWindow = CommonPopupWindow.PopupWindowBuilder(requireActivity())
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(-1,-1)
                .create()
                ?.getPopupWindow()
        }else{
            val view = View.inflate(requireActivity(), R.layout.pop_duihuan_fail, null)
            view?.findViewById<TextView>(R.id.tv_goback)?.apply {
                setOnClickListener {
                    popupWindow?.dismiss()
                }
            }
            view?.findViewById<TextView>(com.melsario.aismart.R.id.tv_result)?.text = result
            popupWindow = CommonPopupWindow.PopupWindowBuilder(requireActivity())
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(-1,-1)
                .create()
                ?.getPopupWindow()
        }
        // If create() returned null, popupWindow stays null and nothing is shown.
        popupWindow?.showAsDropDown(requireView().seheme_root, 0, 0, Gravity.BOTTOM)
    }
    companion object{
        @JvmStatic
        fun newInstance(): DuihuanMaFragment {
            val fragment = DuihuanMaFragment()
            return fragment
        }
    }
}
