/*
 * Immutable grouping of SubjectDetail entries with a service type and an integer mode.
 */
package com.melsario.aismart.bean

data class Subject(val serviceType:String,val data: List<SubjectDetail>,val subjectMode:Int)
