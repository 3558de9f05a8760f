/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent both pass the current intent to an
 * IWXAPI built with the app id, and the IWXAPI calls back onReq or onResp on this handler. Only
 * pay responses are posted to the default EventBus, and every response closes the screen.
 */
package com.melsario.aismart.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.melsario.aismart.config.MyConfig
import com.melsario.aismart.event.WeiXinPayEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat opens this screen with the result of a pay request; the result code goes out as
 * WeiXinPayEvent (0 paid, -1 error, -2 cancelled) and the screen closes at once.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, MyConfig.app_id)
        // When handleIntent reports false, the screen closes at once instead of waiting for
        // onResp.
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current for this reused instance before the new intent is
        // handled.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    /**
     * Requests are ignored, and nothing finishes the screen for them.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A null resp fails the type check, so nothing is posted, but finish still runs.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(WeiXinPayEvent(resp.errCode))
        }
        finish()
    }
}
