/*
 * Same factory shape, giving a new ZhuanYeAdapter on each invoke.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.adapter.ZhuanYeAdapter

internal class TopAdapter1Factory : Function0<ZhuanYeAdapter> {
    override fun invoke(): ZhuanYeAdapter {
        return ZhuanYeAdapter()
    }
}
