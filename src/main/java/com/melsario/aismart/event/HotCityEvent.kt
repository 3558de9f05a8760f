/*
 * Carries a nullable id and name plus a nullable ProvinceDetail list; the list reference is stored
 * as given, so changes to that list show through this event.
 */
package com.melsario.aismart.event

import com.melsario.aismart.bean.ProvinceDetail

data class HotCityEvent(
 val id: Int?, var name: String?,var cityList: MutableList<ProvinceDetail>?)
