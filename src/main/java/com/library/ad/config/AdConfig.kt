/*
 * Reads ad settings from one JSON object on every access, and all five private fields point at
 * that same object.
 */
package com.library.ad.config

import android.text.TextUtils
import org.json.JSONObject

class AdConfig(json: JSONObject) {
    private val unitIdJson = json
    private val sourceJson = json
    private val typeJson = json
    private val priorityJson = json
    private val extraJson = json

    val unitId get() = unitIdJson.optString("unitId")
    val source get() = sourceJson.optString("source")
    val type get() = typeJson.optString("type")
    val priority get() = priorityJson.optInt("priority")
    /**
     * Missing keys read as empty strings, so an absent unitId, source or type makes this false.
     */
    val isValid get() = !TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(source) && !TextUtils.isEmpty(type)
}
