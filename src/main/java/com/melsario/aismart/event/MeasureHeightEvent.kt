/*
 * Carries one integer, hight, which holders can overwrite after construction because it is var.
 */
package com.melsario.aismart.event

data class MeasureHeightEvent(var hight:Int)
