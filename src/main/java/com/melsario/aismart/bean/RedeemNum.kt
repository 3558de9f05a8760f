/*
 * Immutable value pairing a redeemName string with an aiFlag string.
 */
package com.melsario.aismart.bean

data class RedeemNum(val redeemName: String, val aiFlag: String)
