/*
 * Shared helpers for the college tests. The click helpers wait until the target row exists,
 * because lists fill asynchronously, and then click the row's item view or a child of it. rows()
 * turns the laid-out children into lists of visible texts, which clickRow(String) searches.
 * withMoreRows copies the sample data into a temporary directory and appends generated rows to one
 * table. It serves that copy from a second BackendServer and points the aismart.api.base property
 * at it while body runs, then restores the property, stops the server and deletes the directory.
 * JsonObject.with builds those generated rows from a template.
 */
package com.melsario.aismart.college

import aismart.server.BackendServer
import android.view.View
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melsario.aismart.TestApp
import java.io.File
import java.nio.file.Files
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil

/** Clicks the row at [pos] of a RecyclerView as a finger would (its item view). */
fun RecyclerView.clickRow(pos: Int) {
    // findViewHolderForAdapterPosition returns null until the position is bound, so this wait
    // keeps the !! below from failing.
    waitUntil { findViewHolderForAdapterPosition(pos) != null }
    findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
}

/** Clicks the child view [id] of the row at [pos]. */
fun RecyclerView.clickIn(pos: Int, id: Int) {
    waitUntil { findViewHolderForAdapterPosition(pos) != null }
    findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id).performClick()
}

/** The visible texts of the rows the RecyclerView has laid out. */
fun RecyclerView.rows(): List<List<String>> =
    (0 until childCount).map { texts(getChildAt(it)) }

/** Clicks the laid-out row whose first text is [text]. */
fun RecyclerView.clickRow(text: String) {
    waitUntil { rows().any { it.firstOrNull() == text } }
    // indexOfFirst yields a child index, which matches getChildAt; it is not an adapter position.
    getChildAt(rows().indexOfFirst { it.firstOrNull() == text }).performClick()
}

/**
 * Runs [body] against a second backend stand-in whose data is the sample plus [count] rows made by [row]
 * appended to [table] (lists longer than one page); the app's base URL points at it meanwhile.
 */
fun <T> withMoreRows(table: String, count: Int, row: (Int) -> JsonObject, body: (BackendServer) -> T): T {
    TestApp.server
    // Saved before it is overridden, so the finally block can put it back.
    val base = System.getProperty("aismart.api.base")
    val dir = Files.createTempDirectory("data").toFile()
    // Every file is copied, so tables other than [table] keep their sample content.
    File("stubs/server/data").listFiles()!!.forEach { it.copyTo(File(dir, it.name)) }
    // The table file must hold a top-level JSON array; otherwise the cast fails.
    val rows = JsonParser.parseString(File(dir, "$table.json").readText()) as JsonArray
    (0 until count).forEach { rows.add(row(it)) }
    // The rows are written back before the server starts, so it serves the extended table from its
    // first request.
    File(dir, "$table.json").writeText(rows.toString())
    val server = BackendServer().apply { start(0, dir) }
    // Set only after start, so the URL carries the port the server reports.
    System.setProperty("aismart.api.base", "http://127.0.0.1:${server.port()}/")
    try {
        return body(server)
    } finally {
        System.setProperty("aismart.api.base", base)
        server.stop()
        dir.deleteRecursively()
    }
}

/** A copy with the given fields changed. */
fun JsonObject.with(vararg kv: Pair<String, Any>): JsonObject = deepCopy().also { c ->
    kv.forEach { (k, v) -> if (v is Number) c.addProperty(k, v) else c.addProperty(k, v.toString()) }
}
