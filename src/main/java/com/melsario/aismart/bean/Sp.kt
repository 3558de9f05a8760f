/*
 * Declares Sp with no fields, methods or constructor parameters.
 */
package com.melsario.aismart.bean

class Sp
