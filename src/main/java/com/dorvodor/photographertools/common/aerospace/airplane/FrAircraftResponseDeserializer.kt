/*
 * Turns the feed's JSON object into FrAircraftResponse rows. Every array-valued entry is kept as
 * one row, and all other entries are dropped.
 */
package com.dorvodor.photographertools.common.aerospace.airplane

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Collects the array values of the feed object as rows (numbers come back as Double, text as
 * String, JSON null as null).
 */
class FrAircraftResponseDeserializer : JsonDeserializer<FrAircraftResponse> {
    private val gson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): FrAircraftResponse {
        // Throws if the reply is not a JSON object. Example: {"n": 12, "k1": ["x", 51.5, null]}
        // gives one row ["x", 51.5, null], and 12 is dropped.
        val rows = json.asJsonObject.entrySet()
            .filter { it.value.isJsonArray }
            .map { entry -> entry.value.asJsonArray.map { gson.fromJson(it, Any::class.java) } }
        return FrAircraftResponse(rows)
    }
}
