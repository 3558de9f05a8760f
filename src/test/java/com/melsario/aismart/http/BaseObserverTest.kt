/*
 * Checks how BaseObserver sorts results: a Recorder logs each callback as a prefixed string, and
 * one test feeds it a status-1 bean, a status -1 bean and a thrown exception.
 */
package com.melsario.aismart.http

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.http.observer.BaseObserver
import org.junit.Assert.assertEquals
import org.junit.Test

class BaseObserverTest {

    private class Recorder : BaseObserver<String> {
        val seen = mutableListOf<String>()
        override fun onResponseSuccess(data: String?) { seen.add("ok:$data") }
        override fun onResponseError(msg: String?) { seen.add("error:$msg") }
    }

    @Test
    fun statusOneIsSuccessAnyOtherStatusOrFailureIsAnError() {
        val r = Recorder()
        r.onNext(BaseBean("", 1, "data"))
        r.onNext(BaseBean("token expired", -1, ""))
        r.onError(RuntimeException("down"))
        // A throwable reaches onResponseError as its toString(), which is the class name followed
        // by the message.
        assertEquals(listOf("ok:data", "error:token expired", "error:java.lang.RuntimeException: down"), r.seen)
    }
}
