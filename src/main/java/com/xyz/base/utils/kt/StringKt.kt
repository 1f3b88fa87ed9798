/*
 * Parses strings into org.json values, giving null on failure.
 */
package com.xyz.base.utils.kt

import org.json.JSONArray
import org.json.JSONObject

/**
 * Array parsing is tried first; non-JSON text returns unchanged.
 */
fun String.jsonFlatten(): String {
    return toJsonArray()?.toString()
        ?: toJsonObject()?.toString()
        ?: this
}

fun String.toJsonArray(): JSONArray? {
    return runCatching { JSONArray(this) }.getOrNull()
}

fun String.toJsonObject(): JSONObject? {
    return runCatching { JSONObject(this) }.getOrNull()
}
