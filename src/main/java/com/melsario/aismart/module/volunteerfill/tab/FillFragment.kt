package com.melsario.aismart.module.volunteerfill.tab

/**
 * Argument keys for the fragment's arguments Bundle.
 */
private const val ARG_PARAM = "tab"
private const val ARG_PARAM2 = "batchNum"
