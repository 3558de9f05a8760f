/*
 * Mutable data class of four strings with generated equals, copy and componentN.
 */
package com.melsario.aismart.bean

data class SpecialityComapreBottomBean(var value1: String, var value2: String, var value3: String, var value4: String)
