/*
 * Groups one region's board data: admission, province enrollment, top-ten school and specialty
 * lists, plus map indicators.
 */
package com.melsario.aismart.bean

data class BoardBean(
    val boardAdmissionInformationVoList: List<BoardAdmissionInformationVo>,
    val boardBatchLineVoList: List<List<BoardBatchLineItem>>?,
    val boardMapIndicatorDataDto: BoardMapIndicatorDataDto,
    val boardProvinceEnrollmentNumberVoList: List<BoardProvinceEnrollmentNumberVo>,
    val boardTop10ProfessionalEnrollVos: List<BoardTop10ProfessionalEnrollVo>,
    val boardTop10SchoolEnrollmentNVoList: List<BoardTop10SchoolEnrollmentNVo>,
    val regionName: String
)
