/*
 * Name and value pair whose check stays mutable; changing check also changes equals and hashCode.
 */
package com.melsario.aismart.bean

data class SubjectDetail(val name:String,val value:Int,var check:Int)
