package app.sync

import android.content.Context
import app.landmark2.ParseUtils
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanJsonConverter
import com.dorvodor.photographertools.common.AppState as PlanManager
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONObject

internal class PlanSyncTask(context: Context?, callback: (() -> Unit)?, download: Boolean, mirror: Boolean, keepLocal: Boolean, allowSubset: Boolean) : BaseSyncTask<Plan>(context, callback, download, mirror, keepLocal, allowSubset) {

    // 实现 BaseSyncTask 的抽象方法
    override fun serialize(t: Plan): String {
        return PlanJsonConverter.toJson(t, true, false).toString()
    }

    override fun deserialize(s: String?): Plan {
        return PlanJsonConverter.fromJson(JSONObject(s))
    }
    
    /**
     * Nonzero codes flag a mismatch: 100 when either group key is missing, 101 when the keys
     * differ; only plans in the same group reach compareDetails.
     */
    override fun comparePlans(s1: Plan, s2: Plan): Int {
        if (s1.groupKey == null || s2.groupKey == null) {
            return 100
        } else if (!StringUtils.isEqual(s1.groupKey, s2.groupKey)) {
            return 101
        }
        return s1.compareDetails(s2)
    }

    override fun isSamePlan(s1: Plan, s2: Plan): Boolean {
        return s1.isSameContent(s2)
    }

    override fun getPlanId(plan: Plan): Long {
        return plan.id
    }

    /**
     * A plan without a uuid gets one and is saved at once, so later calls return the same key.
     */
    override fun getPlanKey(plan: Plan): String? {
        if (plan.uuid == null) {
            plan.uuid = PhotoDatabase.newUuid()
            PhotoDatabase.savePlan(plan)
        }
        return plan.uuid
    }

    override fun getPlanTimestamp(plan: Plan): Long {
        return plan.timestamp
    }

    override fun deletePlan(plan: Plan) {
        PhotoDatabase.updatePlan(plan)
    }

    override fun savePlan(plan: Plan) {
        PhotoDatabase.savePlan(plan)
    }

    override fun addPlans(ts: List<Plan>) {
        PhotoDatabase.addPlans(ts)
    }

    /**
     * The list is emptied after the write, so callers must not read it afterwards.
     */
    override fun updatePlans(t: MutableList<Plan>) {
        PhotoDatabase.updatePlans(t)
        t.clear()
    }

    override fun setPlanId(plan: Plan, id: Long) {
        plan.setServerId(id)
    }

    override fun setPlanKey(plan: Plan, key: String?) {
        // Throws if the key is null.
        plan.uuid = key!!
    }

    override fun setPlanTimestamp(plan: Plan, timestamp: Long) {
        plan.timestamp = timestamp
    }

    override fun getDataKind(): DataKind {
        return DataKind.Plan
    }
    
    /**
     * Uses whichever is later, the base value or the time stored by saveLastSyncTime.
     */
    override fun getLastSyncTime(): Long {
        return Math.max(super.getLastSyncTime(), MainActivity.getActivity().getPreferences().getLong("syncUserPlanLastUpdate", 0L))
    }

    protected fun saveLastSyncTime() {
        MainActivity.getActivity().getPreferences().edit().run {
            putLong("syncUserPlanLastUpdate", System.currentTimeMillis())
            apply()
        }
    }

    override fun getTitleRes(): Int {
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

        // Only a mirror sync that does not keep local plans reloads the current plan: the first
        // root plan if one exists, otherwise a new one.
        if (!isMirror() || isKeepLocal()) return
        
        val defaultPlan = PhotoDatabase.findFirstRootPlan()
        if (defaultPlan != null) {
            MainActivity.getActivity().applyPlan(defaultPlan)
        }
        else {
            PlanManager.createNewPlan(MainActivity.getActivity(), null)
        }
    }

    override fun performSync(context: Context?): Array<Int>? {
        val user = ParseUtils.getCachedUser()
        if (user != null) {
            val counts = syncItems(context!!, user, PhotoDatabase.getAllPlans())
            // Stored only after syncItems returns; without a cached user nothing is saved and null
            // is returned.
            saveLastSyncTime()
            return counts.toTypedArray()
        }
        return null
    }
}
