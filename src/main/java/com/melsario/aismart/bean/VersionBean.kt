/*
 * Carries six read-only version fields, and two instances are equal when all six match.
 */
package com.melsario.aismart.bean

data class VersionBean(
    val desc: String,
    val downloadUrl: String,
    val id: Int,
    val name: String,
    val type: Int,
    val version: String)
