package com.melsario.aismart.event

/**
 * A redeem code was used; the VIP detail page closes.
 */
data class VIPDuiHuanEvent(var type: Int)
