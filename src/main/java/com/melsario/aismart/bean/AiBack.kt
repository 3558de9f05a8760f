/*
 * Wraps a single integer `ai` in a data class with value-based equality.
 */
package com.melsario.aismart.bean

data class AiBack(val ai:Int)
