/*
 * Clipboard use is blocked in three layers: long press is off, both text action mode callbacks
 * refuse to create a menu, and onTextContextMenuItem swallows the clipboard and select-all ids
 * that still arrive.
 */
package com.melsario.aismart.module.login

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that refuses copy, cut and paste: no selection menu, no paste popup, and the
 * clipboard menu items do nothing. Typing works as usual.
 */
class NonCopyPasteEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val noMenu = object : ActionMode.Callback {
        // Returning false here cancels the action mode, so no selection or paste toolbar appears.
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }

    init {
        isLongClickable = false
        customSelectionActionModeCallback = noMenu
        // The insertion callback, which backs the paste popup, exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            customInsertionActionModeCallback = noMenu
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        return when (id) {
            // Returning false reports these ids as not handled and skips the base handling; all
            // other ids go to the base class.
            android.R.id.copy, android.R.id.cut, android.R.id.paste, android.R.id.pasteAsPlainText,
            android.R.id.selectAll, android.R.id.shareText -> false
            else -> super.onTextContextMenuItem(id)
        }
    }
}
