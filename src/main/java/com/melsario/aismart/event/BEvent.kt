package com.melsario.aismart.event

/**
 * Posted by a test-B question page once it is answered; the host checks or moves on.
 */
data class BEvent(var type: Int)
