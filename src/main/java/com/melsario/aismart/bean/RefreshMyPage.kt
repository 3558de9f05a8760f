package com.melsario.aismart.bean

/**
 * Holds one Int type, so equal type values make equal instances.
 */
data class RefreshMyPage(
    val type : Int
)
