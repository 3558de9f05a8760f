/*
 * Shows the user's test usage count and routes a tap into the test, a VIP card screen, login or
 * the results list. Each onResume calls getCePingCount, which loads the count on an IO thread and
 * writes it into tv_ceping_count2 on the main thread. Tapping ll_go2 first checks the stored
 * isLogin flag. When logged in, it calls canUseVip with type 2 and lets the returned canUse value
 * choose between UserNetWorkUtil.vipCenterFindCardByType and QuestionsBActivity. Without login it
 * opens OneKeyLoginActivity, and tv_result2 opens CePingResultBActivity.
 */
package com.melsario.aismart.module.cepingcenter

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.CePingCount
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.home.HomeFragment
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.utils.UserNetWorkUtil
import com.yechaoa.yutilskt.SpUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CePingCenterActivity2 : BaseActivity() {
    fun getCePingCount() {
        RetrofitService.apiService.getCePingCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<CePingCount>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BaseBean<CePingCount>) {
                    // Only status 1 changes the label. The used/total text is written first and
                    // then replaced for the special totals: used 3 of 10 shows (3/10), a total of
                    // -1 clears the label, and a total of 0 shows (0/0) whatever the used value
                    // is.
                    if (t.status == 1){
                        findViewById<TextView>(R.id.tv_ceping_count2).text = "(${t.data.subjectUsed}/${t.data.subjectSum})"
                        if (t.data.subjectSum==-1||t.data.subjectSum==0) {
                            findViewById<TextView>(R.id.tv_ceping_count2).text = ""
                            if (t.data.subjectSum==0){
                                findViewById<TextView>(R.id.tv_ceping_count2).text = "(0/0)"
                            }}
                    }}

                // Errors are dropped, so after a failed request the label keeps its previous text.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }
    /**
     * Refetching on each resume refreshes the count when the user comes back from another screen.
     */
    override fun onResume() {
        super.onResume()
        getCePingCount()
    }

    /**
     * Requests the permission data for vipType and hands it to callback only when status is 1; any
     * other status or an error calls nothing, so the tap then has no visible effect.
     */
    fun canUseVip (vipType: Int,callback: HomeFragment.CallBack){
        RetrofitService.apiService.canUseVip(vipType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<CanUseVip>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: BaseBean<CanUseVip>) {
                    if (t.status == 1) {
                        callback.onBack(t.data)
                    }
                }
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_go2).setOnClickListener {
            if (SpUtil.getBoolean("isLogin")) {
                canUseVip(2, object : HomeFragment.CallBack {
                    override fun onBack(result: CanUseVip) {

                        // canUse 0 and 1 both lead to vipCenterFindCardByType with type 2, 2 opens
                        // QuestionsBActivity, and any other value does nothing.
                        if (result.canUse == "0") {
                            UserNetWorkUtil.vipCenterFindCardByType(this@CePingCenterActivity2,"2")
                        } else if (result.canUse == "1") {
                            UserNetWorkUtil.vipCenterFindCardByType(this@CePingCenterActivity2,"2")
                        } else if (result.canUse == "2") {
                            val intent = Intent(this@CePingCenterActivity2, QuestionsBActivity::class.java)
                            startActivity(intent)
                        }
                    }
                })
            } else {
                //未登录 - 跳登录页面
                startActivity(Intent(this@CePingCenterActivity2, OneKeyLoginActivity::class.java))

            }

        }
        findViewById<TextView>(R.id.tv_result2)
            .setOnClickListener {
                startActivity(Intent(this@CePingCenterActivity2, CePingResultBActivity::class.java))
            }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_ce_ping_center2
    }
}
