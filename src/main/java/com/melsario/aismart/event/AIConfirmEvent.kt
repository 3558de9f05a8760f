package com.melsario.aismart.event

/**
 * Closes the scheme detail screens opened from the AI fill.
 */
class AIConfirmEvent
