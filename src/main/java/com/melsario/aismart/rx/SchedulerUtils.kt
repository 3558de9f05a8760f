/*
 * Each call returns a new IO-to-main-thread transformer, typed for the caller's stream.
 */
package com.melsario.aismart.rx

/**
 * RX抽取出来的Android的SchedulerUtils
 */
object SchedulerUtils {

 fun <T> ioToMain(): IoMainScheduler<T> {

  return IoMainScheduler()
 }

}
