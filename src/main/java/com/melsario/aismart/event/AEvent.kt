package com.melsario.aismart.event

/**
 * Posted by a test-A question page once it is answered; the host moves to the next page.
 */
data class AEvent(var type: Int)
