/*
 * Function object returning a fresh ZhuanYeAdapter0 on every invoke call.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.adapter.ZhuanYeAdapter0

internal object TopAdapter0Factory : () -> ZhuanYeAdapter0 {
    override fun invoke(): ZhuanYeAdapter0 = ZhuanYeAdapter0()
}
