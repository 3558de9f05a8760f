/*
 * Acts on a MonthDisabled result for a HomeFragment: it opens AiInputActivity when userDisabled
 * equals "0", and otherwise asks the fragment to show its vip-disabled popup.
 */
package com.melsario.aismart.module.home

import android.content.Intent
import com.melsario.aismart.bean.MonthDisabled
import com.melsario.aismart.module.aivolunteerfill.AiInputActivity

class VipCheckCallback(private val fragment: HomeFragment) : HomeFragment.MonthDisCallBack {

    override fun onBack(result: MonthDisabled) {
        // Only the exact string "0" opens the activity; every other value takes the popup branch.
        if (result.userDisabled == "0") {
            val intent = Intent(fragment.context, AiInputActivity::class.java)
            fragment.startActivity(intent)
        } else {
            fragment.vipDisablePop()
        }
    }

}
