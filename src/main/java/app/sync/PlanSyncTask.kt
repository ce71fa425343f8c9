/*
 * Adapts Plan entities to the generic sync flow of BaseSyncTask: it converts plans to and from
 * JSON, supplies their sync ids, timestamps and comparisons, and sends saves and deletions to
 * PhotoDatabase. syncAll hands every stored plan to runSync for the cached user. After runSync
 * returns, it stores the finish time in preferences, and lastSyncTime reads that time back. Once
 * the summary is shown, a mirroring sync that does not keep local data applies the first root
 * plan, or creates a new plan if none exists.
 */
package app.sync

import android.content.Context
import app.landmark2.ParseUtils
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.ImageUrlBuilder
import com.dorvodor.photographertools.common.AppState as PlanManager
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONObject

internal class PlanSyncTask(context: Context, callback: (() -> Unit)?, download: Boolean, mirror: Boolean, keepLocal: Boolean, allowSubset: Boolean) : BaseSyncTask<Plan>(context, callback, download, mirror, keepLocal, allowSubset) {

    // 实现 BaseSyncTask 的抽象方法
    override fun serialize(t: Plan): String {
        return ImageUrlBuilder.buildJson(t, true, false).toString()
    }

    override fun parseItem(s: String?): Plan {
        return ImageUrlBuilder.fromJson(JSONObject(s))
    }
    
    /**
     * Returns 100 when either plan has no group key and 101 when the keys differ. Only plans in
     * the same group reach compareDetails.
     */
    override fun compare(s1: Plan, s2: Plan): Int {
        if (s1.groupKey == null || s2.groupKey == null) {
            return 100
        } else if (!StringUtils.isEqual(s1.groupKey, s2.groupKey)) {
            return 101
        }
        return s1.compareDetails(s2)
    }

    override fun isSame(s1: Plan, s2: Plan): Boolean {
        return s1.isSameContent(s2)
    }

    override fun getModifiedTime(plan: Plan): Long {
        return plan.id
    }

    /**
     * Assigns a uuid on first request and saves the plan at once. Later calls, and later loads
     * from the database, then return the same id.
     */
    override fun getSyncId(plan: Plan): String {
        if (plan.uuid == null) {
            plan.uuid = PhotoDatabase.newUuid()
            PhotoDatabase.savePlan(plan)
        }
        return plan.uuid
    }

    override fun getSyncTimestamp(plan: Plan): Long {
        return plan.timestamp
    }

    override fun deleteLocal(plan: Plan) {
        PhotoDatabase.updatePlan(plan)
    }

    override fun saveItem(plan: Plan) {
        PhotoDatabase.savePlan(plan)
    }

    override fun deleteLocalBatch(ts: MutableList<Plan>) {
        PhotoDatabase.deletePlansAndRefresh(ts)
    }

    override fun insertBatch(t: MutableList<Plan>) {
        PhotoDatabase.savePlans(t)
        // Clears the caller's list after saving, so the same buffer can be refilled without saving
        // its plans twice.
        t.clear()
    }

    override fun setModifiedTime(plan: Plan, id: Long) {
        plan.id = id
    }

    override fun setSyncId(plan: Plan, key: String?) {
        // Throws NullPointerException if the key is null.
        plan.uuid = key!!
    }

    override fun setSyncTimestamp(plan: Plan, timestamp: Long) {
        plan.timestamp = timestamp
    }

    override val dataKind: DataKind get() {
        return DataKind.Plan
    }
    
    override val lastSyncTime: Long get() {
        // Takes the later of the base time and the plan-specific stored time. With a base of 1000
        // and a stored 1500, the result is 1500. When the key is absent it defaults to 0, so the
        // base time wins.
        return Math.max(super.lastSyncTime, MainActivity.activity.preferences.getLong("syncUserPlanLastUpdate", 0L))
    }

    protected fun saveLastSyncTime() {
        MainActivity.activity.preferences.edit().run {
            // Records the device clock at the moment the sync finishes.
            putLong("syncUserPlanLastUpdate", System.currentTimeMillis())
            apply()
        }
    }

    override val titleRes: Int get() {
        return StringResourceIds.title_sync_user_plans
    }

    override fun getItemName(context: Context): String {
        return context.getString(StringResourceIds.text_item_plan)
    }

    override fun getItemNamePlural(context: Context): String {
        return context.getString(StringResourceIds.text_item_plans)
    }

    override fun showSummary(summary: Array<Int>?) {
        super.showSummary(summary)

        // Only a mirroring sync without keepLocal goes on to select a plan. Every other mode just
        // shows the summary.
        if (!isMirror() || isKeepLocal()) return
        
        val defaultPlan = PhotoDatabase.findFirstRootPlan()
        if (defaultPlan != null) {
            MainActivity.activity.applyPlan(defaultPlan)
        }
        else {
            PlanManager.createNewPlan(MainActivity.activity, null)
        }
    }

    override fun syncAll(context: Context?): Array<Int>? {
        val user = ParseUtils.getCachedUser()
        if (user != null) {
            // context!! throws if context is null, even when a user is cached. toMutableList hands
            // runSync its own copy of the plan list.
            val counts = runSync(context!!, user, PhotoDatabase.allPlans.toMutableList())
            saveLastSyncTime()
            return counts.toTypedArray()
        }
        // With no cached user nothing is synced and the stored sync time stays unchanged.
        return null
    }
}
