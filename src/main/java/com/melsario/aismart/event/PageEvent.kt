/*
 * Mutable data holder for index, preOrNext and isCheck, all plain Ints.
 */
package com.melsario.aismart.event

data class PageEvent(
    var index: Int,
    var preOrNext: Int,
    var isCheck:Int
)
