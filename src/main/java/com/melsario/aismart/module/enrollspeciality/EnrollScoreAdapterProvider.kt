/*
 * Private singleton function that builds a new EnrollScoreAdapter per call.
 */
package com.melsario.aismart.module.enrollspeciality

import com.melsario.aismart.adapter.EnrollScoreAdapter

private object EnrollScoreAdapterProvider : () -> EnrollScoreAdapter {
    override fun invoke() = EnrollScoreAdapter()
}
