/*
 * Removes every leading blank after each edit; for example, two spaces and a new line before hi
 * leave just hi. Deleting inside afterTextChanged fires the watcher again, and that call finds no
 * blanks and stops.
 */
package com.melsario.aismart.module.gpt

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps blanks out of the front of the question, so a question of only spaces or new lines
 * counts as empty and is not sent.
 */
class InputTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        var blanks = 0
        while (blanks < s.length && s[blanks].isWhitespace()) {
            blanks++
        }
        if (blanks > 0) {
            // A text of only blanks is deleted entirely, leaving it empty.
            s.delete(0, blanks)
        }
    }
}
