/*
 * Private singleton function that returns a new SpecialityScoreAdapter on each call.
 */
package com.melsario.aismart.module.enrollspeciality

import com.melsario.aismart.adapter.SpecialityScoreAdapter

private object SpecialityScoreAdapterProvider : () -> SpecialityScoreAdapter {
    override fun invoke() = SpecialityScoreAdapter()
}
