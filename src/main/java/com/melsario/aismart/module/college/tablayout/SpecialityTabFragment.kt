package com.melsario.aismart.module.college.tablayout

/**
 * File-private key, separate from the identically named constant in CollegeTabFragment.
 */
private const val ARG_PARAM = "param"
