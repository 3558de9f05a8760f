package com.melsario.aismart.bean

import androidx.annotation.Keep

/**
 * The open order of a VIP plan; a null or empty id means there is none.
 */
@Keep
data class VIPOrderDataOneModel(
    var id: String?
)
