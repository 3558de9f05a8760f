/*
 * All three properties are var, so changing one changes the results of equals and hashCode.
 */
package com.melsario.aismart.bean

data class Redeem(var redeemNo: String, var redeemName: String, var createTime: String)
