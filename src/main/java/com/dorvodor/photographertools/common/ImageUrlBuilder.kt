package com.dorvodor.photographertools.common

import com.solriza.photo.entity.Marker
import com.solriza.photo.entity.MarkerEntityInfo
import com.solriza.photo.entity.Plan
import com.solriza.photo.entity.PlanProperties
import io.objectbox.Property
import org.json.JSONException
import org.json.JSONObject

/**
 * Plans and markers as JSON: every stored property under its name, less the database ids. This is
 * the text a plan is shared in and the data of the user's synced rows; a published marker's row
 * carries the same names.
 */
object ImageUrlBuilder {
    // Ids of other rows (a task's plan, a task marker's plan) that only this device's database knows
    private val localIds = setOf("parentId", "taskId")
    // What ties a copy to this very plan or marker; left out of a copy that becomes a new one
    private val planIdentity = setOf("uuid", "parentUuid", "createdTime")
    private val markerIdentity = setOf("sid", "createdAt")
    // The time of the last change, which a synced row keeps beside its data
    private const val TIMESTAMP = "updatedAt"

    /** Marks the plan as changed now, before it is saved. */
    fun updateTimestamp(plan: Plan) {
        plan.updatedAt = System.currentTimeMillis()
    }

    @Throws(JSONException::class)
    fun buildJson(plan: Plan, withIdentity: Boolean, withTimestamp: Boolean): JSONObject {
        return toJson(plan, PlanProperties.INSTANCE.allProperties) {
            (withIdentity || it !in planIdentity) && (withTimestamp || it != TIMESTAMP)
        }
    }

    /** A plan with the values the JSON has; the others keep a new plan's. */
    fun fromJson(json: JSONObject): Plan = fromJson(json, Plan(), PlanProperties.INSTANCE.allProperties)

    @Throws(JSONException::class)
    fun markerToJson(marker: Marker, withIdentity: Boolean, withTimestamp: Boolean): JSONObject {
        return toJson(marker, MarkerEntityInfo.__INSTANCE.allProperties) {
            (withIdentity || it !in markerIdentity) && (withTimestamp || it != TIMESTAMP)
        }
    }

    /** readonly marks a marker that is somebody's published one, not the user's own. */
    fun markerFromJson(json: JSONObject, readonly: Boolean): Marker {
        val marker = fromJson(json, Marker(), MarkerEntityInfo.__INSTANCE.allProperties)
        marker.isReadonly = readonly
        return marker
    }

    private fun <T : Any> toJson(item: T, properties: Array<Property<T>>, include: (String) -> Boolean): JSONObject {
        val json = JSONObject()
        for (property in properties) {
            if (property.isId || property.name in localIds || !include(property.name)) continue
            val field = item.javaClass.getDeclaredField(property.name)
            field.isAccessible = true
            // A null value leaves the name out
            json.put(property.name, field.get(item))
        }
        return json
    }

    private fun <T : Any> fromJson(json: JSONObject, item: T, properties: Array<Property<T>>): T {
        for (property in properties) {
            val value = json.opt(property.name)
            if (property.isId || value == null || value == JSONObject.NULL) continue
            val field = item.javaClass.getDeclaredField(property.name)
            field.isAccessible = true
            // JSON numbers come back as Integer, Long or Double, whatever the field's type
            when (field.type) {
                java.lang.Long.TYPE -> field.setLong(item, (value as Number).toLong())
                java.lang.Integer.TYPE -> field.setInt(item, (value as Number).toInt())
                java.lang.Double.TYPE -> field.setDouble(item, (value as Number).toDouble())
                else -> field.set(item, value)
            }
        }
        return item
    }
}
