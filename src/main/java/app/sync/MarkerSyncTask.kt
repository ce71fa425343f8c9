/*
 * Binds the sync engine to Marker entities: JSON through ImageUrlBuilder, storage through
 * PhotoDatabase, and a marker-specific last-sync preference. Markers deleted locally are kept in
 * changedMarkers so the map can be refreshed after the summary shows. syncAll returns null when no
 * Parse user is cached, which the summary reports as a re-login request.
 */
package app.sync

import android.content.Context
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.ImageUrlBuilder
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import app.landmark2.ParseUtils
import org.json.JSONException
import org.json.JSONObject

class MarkerSyncTask(context: Context,
					 callback: (() -> Unit)?,
					 keepLocal: Boolean,
					 mirror: Boolean,
					 pruneServer: Boolean,
					 fetchAll: Boolean)
	: BaseSyncTask<Marker>(context, callback, keepLocal, mirror, pruneServer, fetchAll) {

	/**
	 * Filled only by the delete hooks during the background run and read in showSummary.
	 */
	private val changedMarkers = ArrayList<Marker>()

	override fun parseItem(str: String?): Marker = ImageUrlBuilder.markerFromJson(JSONObject(str!!), false)

	@Throws(JSONException::class)
	override fun serialize(src: Marker): String {
		return ImageUrlBuilder.markerToJson(src, true, true).toString()
	}

	override fun isSame(src: Marker, marker: Marker): Boolean {
		return src.contentEquals(marker)
	}

	/**
	 * The modified-time hooks read and write the marker's id.
	 */
	override fun getModifiedTime(src: Marker): Long {
		return src.id
	}

	/**
	 * A missing sid is created as a UUID and saved at once, so repeated calls return the same id.
	 */
	override fun getSyncId(src: Marker): String {
		if (src.sid == null) {
			src.sid = PhotoDatabase.newUuid()
			PhotoDatabase.saveMarkerAndFlag(src)
		}
		return src.sid
	}

	override fun getSyncTimestamp(src: Marker): Long {
		return src.updatedAt
	}

	override fun deleteLocal(src: Marker) {
		PhotoDatabase.deleteMarker(src)
		changedMarkers.add(src)
	}

	override fun deleteLocalBatch(src: MutableList<Marker>) {
		PhotoDatabase.deleteMarkers(src)
		changedMarkers.addAll(src)
	}

	override fun saveItem(src: Marker) {
		PhotoDatabase.saveMarkerAndFlag(src)
	}

	override fun setModifiedTime(src: Marker, value: Long) {
		src.id = value
	}

	protected fun saveLastSyncTime() {
		val editor = MainActivity.activity.preferences.edit()
		val lastUpdate = System.currentTimeMillis()
		editor.putLong("syncUserMarkerLastUpdate", lastUpdate)
		editor.apply()
	}

	override fun setSyncId(src: Marker, value: String?) {
		src.sid = value!!
	}

	override fun setSyncTimestamp(src: Marker, value: Long) {
		src.updatedAt = value
	}

	override fun getItemName(context: Context): String {
		return context.getString(StringResourceIds.text_item_marker)
	}

	override fun getItemNamePlural(context: Context): String {
		return context.getString(StringResourceIds.text_item_markers)
	}

	override val titleRes: Int
		get() = StringResourceIds.title_sync_user_markers

	override val dataKind: DataKind
		get() = DataKind.Marker

	/**
	 * Takes the later of the general and the marker-specific timestamps.
	 */
	override val lastSyncTime: Long
		get() = super.lastSyncTime.coerceAtLeast(
			MainActivity.activity.preferences.getLong("syncUserMarkerLastUpdate", 0))

	/**
	 * After the summary, each deleted marker is refreshed and the whole view is redrawn.
	 */
	override fun showSummary(result: Array<Int>?) {
		super.showSummary(result)
		for (marker in changedMarkers) {
			MainActivity.refreshMarker(marker, true)
		}
		MainActivity.activity.refreshAll2()
	}

	override fun insertBatch(src: MutableList<Marker>) {
		PhotoDatabase.saveMarkersAndFlag(src)
		src.clear()
	}

	/**
	 * The last-sync time is recorded after every run with a user, including runs that return an
	 * empty result.
	 */
	override fun syncAll(context: Context?): Array<Int>? {
		val usr = ParseUtils.getCachedUser()
		if (usr != null) {
			val locals = PhotoDatabase.allMarkers
			val ret = runSync(context!!, usr, locals)
			saveLastSyncTime()
			return ret.toTypedArray()
		}
		return null
	}
}
