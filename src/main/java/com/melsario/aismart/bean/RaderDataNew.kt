/*
 * Groups four lists of board records into one immutable value with generated equality, copy and
 * toString.
 */
package com.melsario.aismart.bean

data class RaderDataNew(
    val boardHotSpecialtyVos: List<BoardHotSpecialtyVo>,
    val boardHotUniversityVos: List<BoardHotUniversityVo>,
    val boardMapIndicatorDataVos: List<BoardMapIndicatorDataVo>,
    val boardProvinceEnrollmentNumberVoList: List<BoardProvinceEnrollmentNumberVo>
)
