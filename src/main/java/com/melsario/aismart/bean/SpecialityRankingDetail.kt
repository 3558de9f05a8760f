/*
 * Immutable value holder for one ranking row; equals and hashCode compare all five fields.
 */
package com.melsario.aismart.bean

data class SpecialityRankingDetail(val id:Int, val schoolName:String, val assessmentResult:String, val disciplineFields:String,val firstDisciplineName:String)
