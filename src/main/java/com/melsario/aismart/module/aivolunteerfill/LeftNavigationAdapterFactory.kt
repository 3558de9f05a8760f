/*
 * Creates a new ProvniceLeftNavAdapter on every invoke, so it can serve as a no-argument factory
 * function.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.adapter.ProvniceLeftNavAdapter

internal class LeftNavigationAdapterFactory : Function0<ProvniceLeftNavAdapter> {
    override fun invoke(): ProvniceLeftNavAdapter {
        return ProvniceLeftNavAdapter()
    }
}
