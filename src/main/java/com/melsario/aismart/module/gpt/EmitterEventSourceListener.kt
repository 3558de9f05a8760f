/*
 * Every OkHttp callback is moved to the main looper. Each posted block first checks that the page
 * still has a view and still holds this event source, so late events from an old stream are
 * dropped. The answer row and its index are looked up again on each event: the passed model and
 * position when regenerating, otherwise the last list row.
 */
package com.melsario.aismart.module.gpt

import android.os.Handler
import android.os.Looper
import com.melsario.aismart.bean.GPTListCellDataModel
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import org.json.JSONException
import org.json.JSONObject

/**
 * Streams one answer into its row. model is the row being regenerated, or null for a new question,
 * whose answer row is the last one; position is the regenerated row's index.
 *
 * Events: the first is {"answerFlag": true, "answer": {"id", "sessionId", "qusetionId"}}, which
 * names the row on the server; each later one is {"answerFlag": false, "content": "<next piece>"}
 * (plain text is taken as a piece too). When the stream ends or fails the row is finished (state 3)
 * and the task ends. Everything runs on the UI thread, in arrival order; a stream the page has
 * since stopped or replaced changes nothing.
 */
class EmitterEventSourceListener(
    private val model: GPTListCellDataModel?,
    private val fragment: GPTFragment,
    private val position: Int
) : EventSourceListener() {

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun answerRow(): GPTListCellDataModel? = model ?: fragment.mDataList.lastOrNull()

    private fun rowIndex(): Int = if (model != null) position else fragment.mDataList.size - 1

    private fun isCurrent(eventSource: EventSource): Boolean =
        fragment.view != null && fragment.realEventSource === eventSource

    override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
        mainHandler.post {
            // Events also need taskStateIsRunning, so once the task has stopped no more text is
            // added, even from the current stream. finish does not check this flag.
            if (!isCurrent(eventSource) || !fragment.taskStateIsRunning) {
                return@post
            }
            val row = answerRow() ?: return@post
            try {
                val json = JSONObject(data)
                // optBoolean gives false for a missing key, so JSON without answerFlag is treated
                // as a content piece. optString gives "" for missing content, which adds nothing.
                if (json.optBoolean("answerFlag")) {
                    if (model == null) {
                        fragment.gptSessionAdd(json)
                    } else {
                        fragment.gptSessionDetailResend(model, json)
                    }
                } else {
                    row.content = row.content + json.optString("content")
                }
            } catch (e: JSONException) {
                // Data that is not a JSON object is appended to the row exactly as received.
                row.content = row.content + data
            }
            // UpdateUITask runs directly inside this main-thread block, after currentPostion names
            // the row.
            fragment.currentPostion = rowIndex()
            fragment.UpdateUITask().run()
        }
    }

    override fun onClosed(eventSource: EventSource) {
        mainHandler.post { finish(eventSource) }
    }

    override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
        mainHandler.post { finish(eventSource) }
    }

    private fun finish(eventSource: EventSource) {
        if (!isCurrent(eventSource)) {
            return
        }
        // Running state is cleared before the final redraw. A stream that fails before any event
        // still marks its row with state 3.
        fragment.taskStateIsRunning = false
        answerRow()?.answerState = 3
        fragment.currentPostion = rowIndex()
        fragment.UpdateUITask().run()
    }
}
