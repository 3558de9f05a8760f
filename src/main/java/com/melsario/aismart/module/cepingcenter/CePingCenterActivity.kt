/*
 * Screen with two entries, each showing a used/total count from the server and opening a question
 * screen (QuestionsAActivity for type 1, QuestionsBActivity for type 2) only after a login check
 * and a server check. onResume calls getCePingCount, so the counts are fetched again each time the
 * screen returns to the foreground. A click on an entry reads the saved isLogin flag and then
 * calls canUseVip with that entry's type. The server's canUse answer comes back on the main thread
 * through a HomeFragment.CallBack and decides between the card lookup in UserNetWorkUtil and the
 * question screen.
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

class CePingCenterActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_ce_ping_center
    }

    /**
     * Runs the request on the io scheduler and handles the reply on the main thread, so onNext may
     * write the labels. Each label shows "(used/sum)": zxsUsed 3 with zxsSum 10 gives "(3/10)".
     * Only a reply with status 1 changes the labels. Any other status, or an error (onError is
     * empty), leaves them as they were.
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
                        findViewById<TextView>(R.id.tv_ceping_count2).setText("(${t.data.subjectUsed}/${t.data.subjectSum})")
                        // The plain text is written first and then replaced. A sum of 0 forces
                        // "(0/0)" whatever zxsUsed holds, so zxsUsed 2 with zxsSum 0 shows "(0/0)"
                        // rather than "(2/0)".
                        if (t.data.zxsSum==-1||t.data.zxsSum==0){
                            findViewById<TextView>(R.id.tv_ceping_count).setText("")
                            if (t.data.zxsSum==0){
                                findViewById<TextView>(R.id.tv_ceping_count).setText("(0/0)")
                            }
                        }
                        // The subject count follows the same rules as the zxs count. -1 blanks the
                        // label and 0 shows "(0/0)".
                        if (t.data.subjectSum==-1||t.data.subjectSum==0){
                            findViewById<TextView>(R.id.tv_ceping_count2).setText("")
                            if (t.data.subjectSum==0){
                                findViewById<TextView>(R.id.tv_ceping_count2).setText("(0/0)")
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
        // Called on every resume, so the counts update when the user comes back from a question or
        // card screen.
        getCePingCount()
    }



    /**
     * Passes data to callback only when status is 1. On any other status, or on an error, the
     * callback never runs, so the click that started the check has no visible effect.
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
        // For the type 1 entry, a missing isLogin flag sends the user to OneKeyLoginActivity.
        // Otherwise canUse "0" and "1" both run the card lookup for type "1", "2" opens
        // QuestionsAActivity, and any other value does nothing.
        findViewById<LinearLayout>(R.id.ll_go).setOnClickListener {
            if (SpUtil.getBoolean("isLogin")){
                canUseVip(1,object :HomeFragment.CallBack{
                    override fun onBack(result: CanUseVip) {
                        if (result.canUse=="0"){
                            UserNetWorkUtil.vipCenterFindCardByType(this@CePingCenterActivity,"1")

                        }else if (result.canUse=="1"){
                            UserNetWorkUtil.vipCenterFindCardByType(this@CePingCenterActivity,"1")

                        }else if (result.canUse=="2"){
                            val intent = Intent(this@CePingCenterActivity, QuestionsAActivity::class.java)
                            startActivity(intent)
                        }
                    }

                })
            }else{
                startActivity(Intent(this,OneKeyLoginActivity::class.java))
            }

        }
        // Same branching as ll_go, but with type 2, card type "2" and QuestionsBActivity.
        findViewById<LinearLayout>(R.id.ll_go2).setOnClickListener {
            if (SpUtil.getBoolean("isLogin")){
                canUseVip(2,object :HomeFragment.CallBack{
                    override fun onBack(result: CanUseVip) {
                        if (result.canUse=="0"){
                            UserNetWorkUtil.vipCenterFindCardByType(this@CePingCenterActivity,"2")

                        }else if (result.canUse=="1"){
                            UserNetWorkUtil.vipCenterFindCardByType(this@CePingCenterActivity,"2")
                        }else if (result.canUse=="2"){
                            val intent = Intent(this@CePingCenterActivity, QuestionsBActivity::class.java)
                            startActivity(intent)
                        }
                    }

                })
            }else{
                startActivity(Intent(this,OneKeyLoginActivity::class.java))
            }



        }

        // The result screens open with no login or server check.
        findViewById<TextView>(R.id.tv_result).setOnClickListener {
            startActivity(Intent(this, CePingResultAActivity::class.java))

        }

        findViewById<TextView>(R.id.tv_result2).setOnClickListener {
            startActivity(Intent(this, CePingResultBActivity::class.java))

        }

    }

}
