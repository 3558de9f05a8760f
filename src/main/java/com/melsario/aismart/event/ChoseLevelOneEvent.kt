/*
 * Carries one LevelOne item with a Boolean isAdd; both fields are mutable.
 */
package com.melsario.aismart.event

import com.melsario.aismart.bean.LevelOne

data class ChoseLevelOneEvent(var isAdd: Boolean, var speciality: LevelOne)
