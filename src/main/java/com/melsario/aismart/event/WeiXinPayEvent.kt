/*
 * Holds one mutable Int errCode; data-class equality, hashing and copy cover only that field.
 */
package com.melsario.aismart.event

data class WeiXinPayEvent (var errCode:Int)
