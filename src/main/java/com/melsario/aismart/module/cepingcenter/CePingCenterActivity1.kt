/*
 * Screen with one entry that shows a used/total count from the server and opens QuestionsAActivity
 * only after a login check and a server check for type 1. onResume calls getCePingCount, so the
 * label is fetched again each time the screen returns to the foreground. A click on ll_go reads
 * the saved isLogin flag and then calls canUseVip. The callback logs the server result and then
 * branches on canUse. Both requests run on the io scheduler and deliver on the main thread.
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
import com.yechaoa.yutilskt.LogUtil
import com.yechaoa.yutilskt.SpUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CePingCenterActivity1 : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_ce_ping_center1
    }

    /**
     * The label shows "(used/sum)": zxsUsed 3 with zxsSum 10 gives "(3/10)". Only a reply with
     * status 1 changes it. Any other status, or an error, leaves the label as it was.
     */
    fun getCePingCount(){
        RetrofitService.getApiService().getCePingCount().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<BaseBean<CePingCount>>{
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<CePingCount>) {
                    if (t.status==1){
                        findViewById<TextView>(R.id.tv_ceping_count).setText("(${t.data.zxsUsed}/${t.data.zxsSum})")
                        // The plain text is replaced for the special sums. -1 blanks the label,
                        // and 0 forces "(0/0)" whatever zxsUsed holds.
                        if (t.data.zxsSum==-1||t.data.zxsSum==0){
                            findViewById<TextView>(R.id.tv_ceping_count).setText("")
                            if (t.data.zxsSum==0){
                                findViewById<TextView>(R.id.tv_ceping_count).setText("(0/0)")
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the count updates after the user returns from another screen.
        getCePingCount()
    }



    /**
     * The callback runs only for a reply with status 1. Other statuses and errors are dropped
     * silently.
     */
    fun canUseVip( vipType: Int,callback: HomeFragment.CallBack){
        RetrofitService.getApiService().canUseVip( vipType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<BaseBean<CanUseVip>>{
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<CanUseVip>) {
                    if (t.status==1){
                        callback.onBack(t.data)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Without the isLogin flag the user goes to OneKeyLoginActivity. Otherwise canUse "0" and
        // "1" both run the type "1" card lookup, "2" opens QuestionsAActivity, and any other value
        // does nothing.
        findViewById<LinearLayout>(R.id.ll_go).setOnClickListener {
            if (SpUtil.getBoolean("isLogin")){
                canUseVip(1,object :HomeFragment.CallBack{
                    override fun onBack(result: CanUseVip) {
                        // Logs the whole result at error level before the branch, whichever canUse
                        // it holds.
                        LogUtil.e("result: $result")
                        if (result.canUse=="0"){
                            UserNetWorkUtil.vipCenterFindCardByType(this@CePingCenterActivity1,"1")

                        }else if (result.canUse=="1"){
                            UserNetWorkUtil.vipCenterFindCardByType(this@CePingCenterActivity1,"1")

                        }else if (result.canUse=="2"){
                            val intent = Intent(this@CePingCenterActivity1, QuestionsAActivity::class.java)
                            startActivity(intent)
                        }
                    }

                })
            }else{
                startActivity(Intent(this,OneKeyLoginActivity::class.java))
            }

        }


        // The result screen opens with no login or server check.
        findViewById<TextView>(R.id.tv_result).setOnClickListener {
            startActivity(Intent(this, CePingResultAActivity::class.java))

        }
    }

}
