/*
 * Upserts one UserData row per user and plan sid on Parse. A background query looks for the row,
 * and its callback either reuses the found row or makes one carrying the key columns. It then
 * overwrites timestamp and data and saves the row in the background.
 */
package app.landmark2

import android.util.Log
import app.datetime.Logger
import app.sync.DataKind
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.ImageUrlBuilder

/**
 * Sends one plan, just saved, to the logged-in user's "UserData" rows: the row a plan sync
 * (PlanSyncTask) reads, with the same type, sid, timestamp and data. Without a user nothing is
 * sent, and the next sync takes the plan along.
 */
object PlanSync {
    fun syncPlan(plan: Plan) {
        val user = ParseUtils.getCachedUser() ?: return
        // Without a uuid the plan has no sid to key its row on, so nothing is sent.
        val sid = plan.uuid ?: return
        // Built before the query, so the row gets the plan as it stood when syncPlan was called,
        // even though the callback runs later.
        val data = ImageUrlBuilder.buildJson(plan, true, false).toString()
        ParseQuery.getQuery<ParseObject>("UserData")
            .whereEqualTo("user", user)
            .whereEqualTo("type", DataKind.Plan.ordinal)
            .whereEqualTo("sid", sid)
            .getFirstInBackground { found, e ->
                // No row yet comes back as OBJECT_NOT_FOUND: the plan gets a new row.
                if (e != null && e.code != ParseException.OBJECT_NOT_FOUND) {
                    Logger.instance.log("SyncData", Log.getStackTraceString(e))
                    return@getFirstInBackground
                }
                val row = found ?: ParseObject("UserData").apply {
                    put("user", user)
                    put("type", DataKind.Plan.ordinal)
                    put("sid", sid)
                }
                row.put("timestamp", plan.timestamp)
                row.put("data", data)
                row.saveInBackground()
            }
    }
}
