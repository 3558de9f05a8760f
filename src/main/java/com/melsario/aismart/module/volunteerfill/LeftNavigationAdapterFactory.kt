/*
 * Function object that returns a new ProvniceLeftNavAdapter on every invoke call.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.adapter.ProvniceLeftNavAdapter

internal object LeftNavigationAdapterFactory : () -> ProvniceLeftNavAdapter {
    override fun invoke(): ProvniceLeftNavAdapter = ProvniceLeftNavAdapter()
}
