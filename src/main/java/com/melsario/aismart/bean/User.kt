/*
 * Holds one user's account record as read-only values, with equals, hashCode and copy built from
 * all twelve constructor properties.
 */
package com.melsario.aismart.bean

data class User(
    val admin: Boolean,
    val chapterTops: List<Any>,
    val collectIds: List<Int>,
    val email: String,
    val icon: String,
    val id: Int,
    val nickname: String,
    val password: String,
    val publicName: String,
    val token: String,
    val type: Int,
    val username: String
)
