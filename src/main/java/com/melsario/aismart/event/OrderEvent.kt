package com.melsario.aismart.event

/**
 * The orders changed; the order list reloads.
 */
data class OrderEvent(var type: Int)
