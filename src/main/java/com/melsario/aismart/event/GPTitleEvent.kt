/*
 * Holds a firstTitle string that any holder can reassign, because the property is var.
 */
package com.melsario.aismart.event

data class GPTitleEvent(var firstTitle :String)
