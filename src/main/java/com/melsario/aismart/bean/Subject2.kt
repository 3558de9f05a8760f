/*
 * Same shape as Subject, except the mode is a String and the list holds Subject2Detail.
 */
package com.melsario.aismart.bean

data class Subject2(val serviceType:String,val subjecList: List<Subject2Detail>,val subjectMode:String)
