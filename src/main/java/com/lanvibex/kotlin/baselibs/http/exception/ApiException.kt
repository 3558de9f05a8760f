/*
 * Unchecked exception that carries an integer code with a wrapped cause, or just a message.
 */
package com.lanvibex.kotlin.baselibs.http.exception

class ApiException: RuntimeException {
    private var code: Int? = null


    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    /**
     * The message is wrapped in a new Throwable passed as the cause, so this exception's own
     * message becomes that Throwable's toString.
     */
    constructor(message: String) : super(Throwable(message))

}
