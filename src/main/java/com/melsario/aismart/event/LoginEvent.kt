/*
 * Pairs an integer type code with a data payload typed Any, which receivers cast before use.
 */
package com.melsario.aismart.event

data class LoginEvent(val type:Int,val data:Any)
