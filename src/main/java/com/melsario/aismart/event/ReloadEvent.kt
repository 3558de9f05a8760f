/*
 * Wraps one mutable Boolean, isRload, with data-class equals and copy.
 */
package com.melsario.aismart.event

data class ReloadEvent(
    var isRload:Boolean
)
