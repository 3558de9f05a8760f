/*
 * Shows one membership order and pays for it through the WeChat Pay SDK. When type is "1" it
 * creates a new order with insertAiOrder and keeps the returned prepay parameters. Otherwise it
 * loads an existing order by id and fills map, so that doPay can ask rePay for fresh parameters.
 * Both load paths fill the same views and start a one-second countdown from the order's remaining
 * seconds; once that runs out, the pay button refuses to proceed. A successful WeChat result
 * arrives as a WeiXinPayEvent, and notifyUrl then reports the order id to the server before moving
 * on to EditYearActivity.
 */
package com.melsario.aismart.module.order

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.InsertAiOrder
import com.melsario.aismart.bean.OrderDetailPay
import com.melsario.aismart.bean.Prepay
import com.melsario.aismart.bean.RePay
import com.melsario.aismart.bean.RefreshMyPage
import com.melsario.aismart.bean.WxPayBean
import com.melsario.aismart.event.WeiXinPayEvent
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.editscore.EditYearActivity
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.utils.WXUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the order state for a single payment attempt; the fields below are written by the network
 * callbacks and read later by the pay button and the WeChat result handler.
 */
class OrderDetailActivity : BaseActivity() {

    /**
     * Mirrors the terms checkbox; the pay button does nothing but show a toast while this is
     * false.
     */
    var agreen: Boolean = false

    /**
     * Set only on the existing-order path; notifyUrl reads its id when type is not "1".
     */
    var orderDetailPay: OrderDetailPay? = null
    /**
     * Set only on the new-order path; notifyUrl reads its id when type is "1".
     */
    var insertAiOrder: InsertAiOrder? = null
    /**
     * Signed WeChat payment parameters from the new-order response; doPay copies them into a
     * PayReq when type is "1".
     */
    var prepay: Prepay? = null
    var wxPayBean: WxPayBean? = null
    /**
     * Request body for rePay, filled from the loaded order detail; on the new-order path it stays
     * empty.
     */
    var map: MutableMap<String, Any> = mutableMapOf()
    /**
     * "1" selects the create-new-order path, and any other value selects the load-existing-order
     * path; doPay and notifyUrl branch on the same value.
     */
    var type: String = "1"
    var id: String = ""
    var membershipId: String = "0"

    //定时任务
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Remaining seconds before the order closes, replaced by the server's value once the order
     * loads and counted down on the timer thread.
     */
    private var currentSecond = 180

    /**
     * Only errCode 0, the SDK's success code, continues to notifyUrl; cancel or failure codes are
     * ignored, so the user stays on this page and can press pay again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subScribeFun(event: WeiXinPayEvent) {
        when (event.errCode) {
            0 -> {
                notifyUrl()
            }
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_order_detail

    override fun useEventBus(): Boolean = true

    /**
     * Starts a payment: the new-order path reuses the stored prepay data, while the existing-order
     * path first asks the server for a fresh prepay through rePay.
     */
    fun doPay(type: String) {
        if (type == "1") {
            val api: IWXAPI
            // The API object is created and registered with the order's appid before sendReq, so
            // the request goes out under the same app id the server signed for.
            api = WXAPIFactory.createWXAPI(this, prepay?.appid)
            api.registerApp(prepay?.appid)
            val req = PayReq()
            req.appId = prepay?.appid //微信appid,统一下单返回的appid
            req.partnerId = prepay?.partnerId //商家号
            req.prepayId = prepay?.prepayId //预支付订单号
            req.packageValue = prepay?.packageVal //参数数据包
            req.nonceStr = prepay?.nonceStr //随机数
            req.timeStamp = prepay?.timestamp //时间戳
            req.sign = prepay?.sign //签名
            // sendReq only hands the request to WeChat; the outcome comes back later as a
            // WeiXinPayEvent, not as a return value here.
            api.sendReq(req)
        } else {
            RetrofitService.getApiService().rePay(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<RePay>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<RePay>) {
                        // Status 1 is this API's success marker; any other status shows the server
                        // message and sends no payment request.
                        if (t.status == 1) {
                            val api: IWXAPI
                            api = WXAPIFactory.createWXAPI(this@OrderDetailActivity, t.data.appid)
                            api.registerApp(t.data.appid)
                            val req = PayReq()
                            req.appId = t.data.appid //微信appid,统一下单返回的appid
                            req.partnerId = t.data.partnerId //商家号
                            req.prepayId = t.data.prepayId //预支付订单号
                            req.packageValue = t.data.packageVal //参数数据包
                            req.nonceStr = t.data.nonceStr //随机数
                            req.timeStamp = t.data.timestamp //时间戳
                            req.sign = t.data.sign //签名
                            api.sendReq(req)
                        } else {
                            Toasty.normal(this@OrderDetailActivity, t.message).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                })
        }

    }

    /**
     * Builds a local map that shadows the field, so the rePay map is never touched on this path.
     */
    fun insertAiOrder() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["price"] = 0
        map["type"] = "1"
        map["membershipId"] = membershipId

        RetrofitService.getApiService().insertAiOrder(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<InsertAiOrder>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<InsertAiOrder>) {
                    if (t.status == 1) {
                        insertAiOrder = t.data
                        // Removes every "&&" from the product name before display, e.g.
                        // "Gold&&Year" becomes "GoldYear".
                        t.data.productName = t.data.productName.replace("&&", "")
                        findViewById<TextView>(R.id.tv_orderVipType).text = t.data.productName
                        findViewById<TextView>(R.id.tv_order_number).text = "订单：${t.data.orderNo}"
                        findViewById<TextView>(R.id.mobileNo).text = t.data.mobileNo
                        findViewById<TextView>(R.id.tv_paidIn).text = "¥${t.data.amount}"
                        findViewById<TextView>(R.id.tv_introduction).text = t.data.introduction
                        // The server's remaining seconds drive the countdown; a value of 0 or less
                        // skips the timer and shows the closed text straight away.
                        currentSecond = t.data.seconds!!.toInt()
                        if (currentSecond > 0) {
                            starTimerTask()
                        } else {
                            findViewById<TextView>(R.id.tv_order_seconds).text = "订单超时自动关闭"
                        }
                        // Kept for doPay; until this response arrives, prepay is null and the
                        // PayReq fields would be empty.
                        prepay = t.data.prepay
                    }
                }

                override fun onError(e: Throwable) {
                    Toasty.normal(this@OrderDetailActivity, "网络异常").show()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Reads the launch extras first, because type decides which loader runs at the end of this
     * method.
     */
    override fun initView() {
        id = intent?.extras?.getString("id").toString()
        type = intent?.extras?.getString("type").toString()
        membershipId = intent?.extras?.getString("membershipId").toString()
        // Adds bottom padding equal to the navigation bar height when that bar is shown, so the
        // pay button is not drawn beneath it.
        if (isNavigationBarShow(windowManager)) {
            findViewById<RelativeLayout>(R.id.rl_root).setPadding(0, 0, 0, getNavigationBarHeight(this))
        } else {
            findViewById<RelativeLayout>(R.id.rl_root).setPadding(0, 0, 0, 0)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Toggles agreen and swaps the icon so that the image always matches the flag.
        findViewById<ImageView>(R.id.iv_checkbox).setOnClickListener {
            if (agreen) {
                agreen = false
                findViewById<ImageView>(R.id.iv_checkbox).setImageResource(R.drawable.icon_uncheck)
            } else {
                agreen = true
                findViewById<ImageView>(R.id.iv_checkbox).setImageResource(R.drawable.icon_checked)
            }
        }
        // The checks run in order (terms accepted, WeChat installed, order not expired), and only
        // the first failing one is reported.
        findViewById<TextView>(R.id.tv_go_pay).setOnClickListener {
            if (!agreen) {
                Toasty.normal(this, "请阅读并勾选服务条款").show()
            } else if (!WXUtils.isWxAppInstalled(this)) {
                Toasty.normal(this, "未安装微信").show()
            } else if (findViewById<TextView>(R.id.tv_order_seconds).text == "订单超时自动关闭") {
                Toasty.normal(applicationContext, "订单超时自动关闭").show()
            } else {
                doPay(type)
            }
        }
        // Opens the terms page in WebViewActivity with a fixed URL and title.
        findViewById<TextView>(R.id.tv_user_pro).setOnClickListener {
            var intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("vrurl", "https://crm.appvendor.example/policy/?type=5")
            intent.putExtra("title", "服务条款和免责声明")
            startActivity(intent)
        }
        if (type == "1") {
            insertAiOrder()
        } else {
            if (id != null) {
                YUtils.showLoading(this,"")
                RetrofitService.getApiService().getOrderDetail(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<OrderDetailPay>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: BaseBean<OrderDetailPay>) {
                            YUtils.hideLoading()
                            if (t.status == 1) {
                                orderDetailPay = t.data
                                t.data.productName = t.data.productName.replace("&&", "")
                                findViewById<TextView>(R.id.tv_orderVipType).text = t.data.productName
                                findViewById<TextView>(R.id.tv_order_number).text = "订单：${t.data.orderNo}"
                                findViewById<TextView>(R.id.mobileNo).text = t.data.mobileNo
                                findViewById<TextView>(R.id.tv_paidIn).text = "¥${t.data.amount}"
                                findViewById<TextView>(R.id.tv_introduction).text = t.data.introduction
                                currentSecond = t.data.seconds!!.toInt()
                                if (currentSecond > 0) {
                                    starTimerTask()
                                } else {
                                    findViewById<TextView>(R.id.tv_order_seconds).text = "订单超时自动关闭"
                                }
                                // Cleared first so that a repeated load cannot leave keys from an
                                // earlier order in the rePay body.
                                map.clear()
                                map["orderId"] = t.data.id //订单id
                                map["orderNo"] = t.data.orderNo
                                map["outTradeNo"] =
                                    t.data.outTradeNo ?: "" //外部订单号
                                map["price"] = t.data.amount //金额
                                map["type"] = "1" //支付类别
                                map["vipType"] = t.data.orderVipType
                            } else {
                                Toasty.normal(this@OrderDetailActivity, t.message).show()
                            }
                        }

                        override fun onError(e: Throwable) {
                            YUtils.hideLoading()
                            Toasty.normal(this@OrderDetailActivity, "网络异常").show()
                        }

                        override fun onComplete() {
                        }

                    })
            }

        }
    }

    /**
     * 支付成功后通知服务器成功
     *
     */
    fun notifyUrl() {
        // Picks the order id from whichever object the current type filled; the server is told the
        // payment succeeded only after WeChat reports success.
        val map: MutableMap<String, Any> = mutableMapOf()
        if (type == "1") {
            map["id"] = insertAiOrder?.id.toString()
        } else {
            map["id"] = orderDetailPay?.id.toString()
        }
        RetrofitService.getApiService().wxCallBack(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Any>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<Any>) {
                    if (t.status == 1) {

                        // Posts RefreshMyPage(1) on the bus so that subscribed screens can refresh
                        // after the purchase.
                        EventBus.getDefault().post(RefreshMyPage(1))
                        var intent = Intent(this@OrderDetailActivity, EditYearActivity::class.java)
                        startActivity(intent)
                        // Finishing removes the paid order from the back stack before the next
                        // screen shows.
                        finish()
                    } else {
                        Toasty.normal(this@OrderDetailActivity, t.message).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toasty.normal(this@OrderDetailActivity, "网络异常").show()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * 初始化定时任务
     */
    private fun initTimerTask() {
        // The task runs on the Timer thread, so every view change inside it is posted with
        // runOnUiThread.
        timerTask = object : TimerTask() {
            override fun run() {
                // At zero the task cancels itself and shows the closed text, which the pay button
                // checks for.
                if (currentSecond == 0) {
                    timerTask?.cancel()
                    runOnUiThread {
                        findViewById<TextView>(R.id.tv_order_seconds).text = "订单超时自动关闭"
                        Toasty.normal(applicationContext, "订单超时").show()
                    }
                } else {
                    // Splits the seconds into minutes and seconds; e.g. 125 gives minutes 2 and
                    // seconds 5, shown as "剩余02:05自动关闭", and the counter then drops to 124.
                    val minutes = currentSecond % 3600 / 60
                    val seconds = currentSecond % 3600 % 60
                    // Decremented after the display values are taken, so the first tick shows the
                    // server's full value.
                    currentSecond--
                    var startMinutesStr = if (minutes < 10) {
                        "0$minutes"
                    } else {
                        "$minutes"
                    }

                    var startSecondsStr = if (seconds < 10) {
                        "0$seconds"
                    } else {
                        "$seconds"
                    }

                    runOnUiThread {
                        findViewById<TextView>(R.id.tv_order_seconds).text = "剩余" + startMinutesStr + ":" + startSecondsStr + "自动关闭"
                    }
                }

            }
        }

    }

    /**
     * 开启定时任务
     */
    private fun starTimerTask() {
        // Any running task is cancelled first, so a second load cannot start two countdowns that
        // each decrement currentSecond.
        stopTimerTask()
        initTimerTask()
        if (null == timer) {
            // A daemon timer is created once and reused across restarts of the task.
            timer = Timer(true)
        }
        // Zero delay shows the first value at once, then the task repeats every 1000 ms.
        timer?.schedule(timerTask, 0, 1000)
    }

    /**
     * 关闭定时任务
     */
    private fun stopTimerTask() {
        // Cancels only the task; the timer stays available for the next starTimerTask call.
        if (null != timerTask) {
            timerTask?.cancel()
            timerTask = null
        }
    }

    /**
     * 关闭定时器
     */
    private fun stopTimer() {
        // Cancels the task and then the timer, releasing the timer's thread; a later starTimerTask
        // would create a new timer.
        stopTimerTask()
        if (null != timer) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Stops the countdown so the task no longer posts view updates to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

}
