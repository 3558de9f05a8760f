package com.melsario.aismart.module.scheme.tab

/**
 * Argument keys for the schema id and the "ai" flag; they must match what callers put in the
 * Bundle.
 */
private const val ARG_PARAM1 = "schemaId"
private const val ARG_PARAM2 = "ai"
