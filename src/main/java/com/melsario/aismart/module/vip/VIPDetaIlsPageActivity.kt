/*
 * Shows a membership detail page from the intent extras "introduceImage", "price", "status" and
 * "id", and hides the bottom purchase bar when the membership is already owned. The extras set the
 * first state. When the user is logged in, vipCenterfindDetails re-reads the status from the
 * server on initData, onResume and each LoginEvent, and overwrites the bar's visibility. The buy
 * button asks the server for an existing order for this membership and opens OrderDetailActivity
 * in mode "2" with that order id, or in mode "1" for a new order. useEventBus returns true so both
 * subScribeFun overloads receive events; a VIPDuiHuanEvent closes the page.
 */
package com.melsario.aismart.module.vip

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.VIPListCellDataModel
import com.melsario.aismart.bean.VIPOrderDataModel
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.event.VIPDuiHuanEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.duihuan.DuihuanActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.order.OrderDetailActivity
import com.melsario.aismart.utils.GlideImageLoader
import com.yechaoa.yutilskt.SpUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VIPDetaIlsPageActivity : BaseActivity() {
    //收到兑换事件后结束此页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: VIPDuiHuanEvent) {
        // Delivered on the main thread after a redemption code has been used, so the detail page
        // is removed from the back stack.
        finish()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_vip_details
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close_sett).setOnClickListener {
            finish()
        }

        // toString on a null String? yields "null", so a missing extra passes that text rather
        // than null to the image loader.
        val image = intent?.extras?.getString("introduceImage").toString()
        GlideImageLoader().displayImageRound(this, image, findViewById(R.id.vip_details_bg_imageview), 1)

        //判断是否已经购买过
        if (intent?.extras?.getBoolean("status") == true) {
            findViewById<LinearLayout>(R.id.vip_details_bottom_view).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.vip_details_bottom_view).visibility = View.VISIBLE

        }
        val jiageText = intent?.extras?.getString("price").toString()
        // For example, a price of "98" is shown as "98元 立即开通".
        findViewById<TextView>(R.id.vip_details_jiage_text).text = "$jiageText" + "元 立即开通"

        //兑换码
        findViewById<ImageView>(R.id.vip_duihuan_image).setOnClickListener {
            // Login state is read from SpUtil on every tap rather than cached, so a login made
            // meanwhile takes effect at once.
            if (SpUtil.getBoolean("isLogin", false)) {
                //兑换页面
                startActivity(Intent(this, DuihuanActivity::class.java))
            } else {
                //登录页面
                val loginIntent = Intent(this, OneKeyLoginActivity::class.java)
                startActivity(loginIntent)
            }
        }
        //开通
        findViewById<ImageView>(R.id.vip_kaitong_image).setOnClickListener {
            if (SpUtil.getBoolean("isLogin", false)) {
                // The same "id" extra is sent to the server and passed on as "membershipId" to the
                // order screen.
                val id = intent?.extras?.getString("id").toString()
                // The request runs on the io scheduler and results arrive on the main thread, so
                // onNext can start an activity.
                RetrofitService.apiService.vipCenterFindOrderStatus(id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<VIPOrderDataModel>> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: BaseBean<VIPOrderDataModel>) {
                            val jumpIntent = Intent(this@VIPDetaIlsPageActivity, OrderDetailActivity::class.java)
                            // isNullOrEmpty covers the whole chain: null data, null order, a null
                            // id or "" all choose type "1". An order id "A1" gives type "2" with
                            // id "A1".
                            if (!t.data?.order?.id.isNullOrEmpty()) {
                                //如果有值 跳转到下单
                                jumpIntent.putExtra("type", "2")
                                jumpIntent.putExtra("id", t.data?.order?.id)
                            } else {
                                //如果没有值
                                jumpIntent.putExtra("type", "1")
                            }
                            jumpIntent.putExtra("membershipId", id)
                            startActivity(jumpIntent)
                        }

                        // A failed request starts no screen.
                        override fun onError(e: Throwable) {

                        }

                    })

            } else {
                //登录页面
                val loginIntent = Intent(this, OneKeyLoginActivity::class.java)
                startActivity(loginIntent)
            }
        }
    }

    override fun initData() {
        //刷新当前VIP页面
        vipCenterfindDetails()
    }

    /**
     * Returns early when logged out, which leaves the visibility that initView set from the
     * "status" extra.
     */
    fun vipCenterfindDetails() {
        if (!SpUtil.getBoolean("isLogin", false)) {
            return
        }
        val id = intent?.extras?.getString("id").toString()
        RetrofitService.apiService.vipCenterfindDetails(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<VIPListCellDataModel>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<VIPListCellDataModel>) {
                    // The server's status replaces the visibility that initView derived from the
                    // intent extra.
                    if (t.data.status) {
                        //已购买
                        findViewById<LinearLayout>(R.id.vip_details_bottom_view).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.vip_details_bottom_view).visibility = View.VISIBLE
                    }
                }

                override fun onError(e: Throwable) {

                }

            })
    }

    /**
     * Kotlin overloads subScribeFun by parameter type, and EventBus routes each event to the
     * method whose parameter matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: LoginEvent) {
        if (SpUtil.getBoolean("isLogin", false)) {
            //刷新当前VIP页面
            vipCenterfindDetails()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the status on every return to this page, for example coming back from the
        // order or login screen.
        if (SpUtil.getBoolean("isLogin", false)) {
            //刷新当前VIP页面
            vipCenterfindDetails()
        }
    }
}
