/*
 * Creates a new ZhuanYeAdapter0 on each invoke, as a no-argument factory function.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.adapter.ZhuanYeAdapter0

internal class TopAdapter0Factory : Function0<ZhuanYeAdapter0> {
    override fun invoke(): ZhuanYeAdapter0 {
        return ZhuanYeAdapter0()
    }
}
