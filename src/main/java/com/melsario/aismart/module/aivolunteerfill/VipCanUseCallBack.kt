/*
 * Chooses what the AI generate button leads to from the membership check. canUse "2" starts
 * generation and "1" opens the card lookup for type "3". For "0", the lookup opens only when
 * canBuy is not "0"; otherwise a toast says an administrator must enable the card benefit. Any
 * other canUse value does nothing.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.utils.UserNetWorkUtil

import es.dmoral.toasty.Toasty

class VipCanUseCallBack(private val activity: AiInputActivity) : AiInputActivity.CallBack {
    override fun onBack(result: CanUseVip) {
        if (result.canUse == "2") {
            activity.aiShengChengButtonEvent()
        } else if (result.canUse == "0") {
            if (result.canBuy == "0") {
                Toasty.normal(
                    activity,
                    "请联系管理员维护开通会员卡权益"
                ).show()
            } else {
                UserNetWorkUtil.vipCenterFindCardByType(
                    activity,
                    "3"
                )
            }
        } else if (result.canUse == "1") {
            UserNetWorkUtil.vipCenterFindCardByType(
                activity,
                "3"
            )
        }
    }
}
