/*
 * Function object returning a fresh ZhuanYeAdapter on every invoke call.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.adapter.ZhuanYeAdapter

internal object TopAdapter1Factory : () -> ZhuanYeAdapter {
    override fun invoke(): ZhuanYeAdapter = ZhuanYeAdapter()
}
