/*
 * An empty singleton object that declares no members.
 */
package com.melsario.aismart.utils

object NetWorkUtil {
}
