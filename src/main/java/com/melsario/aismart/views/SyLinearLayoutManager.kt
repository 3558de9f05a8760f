package com.melsario.aismart.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays out the compare columns of the speciality compare screen side by side.
 */
class SyLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
