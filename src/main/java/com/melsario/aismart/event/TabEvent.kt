/*
 * Immutable index plus non-null data typed Any, so receivers must cast.
 */
package com.melsario.aismart.event

data class TabEvent(val index:Int, val data:Any)
