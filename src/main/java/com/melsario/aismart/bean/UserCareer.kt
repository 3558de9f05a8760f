/*
 * Groups five read-only values, including an integer score, and compares them by value.
 */
package com.melsario.aismart.bean

data class UserCareer(
    val answerId: String,
    val id: String,
    val name: String,
    val score: Int,
    val subject: String
)
