/*
 * Runs a two-way sync between a local item list and the signed-in user's "UserData" rows on the
 * Parse server, as an AsyncTask with a progress dialog. Subclasses supply item conversion, storage
 * and timestamp hooks; syncAll calls runSync on the background thread. runSync pages the server
 * rows, optionally bulk-deletes them, matches each local item to a row by sync id or by content,
 * resolves each pair through syncOne, and then downloads or prunes the rows left over. Results are
 * counted per SyncResult ordinal and shown by showSummary, which then calls the callback.
 */
package app.sync

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import app.datetime.Logger
import app.datetime.DialogHelper
import calendar.StringFormatter
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import java.text.MessageFormat
import org.json.JSONException

/**
 * keepLocal, mirror, pruneServer and fetchAll are fixed per task and together choose which
 * branches of runSync run.
 */
abstract class BaseSyncTask<T>(context: Context, private val callback: (() -> Unit)?,
														   private val keepLocal: Boolean,
														   private val mirror: Boolean,
														   private val pruneServer: Boolean,
														   private val fetchAll: Boolean)
	: AsyncTask<Any, String, Array<Int>?>() {

	/**
	 * Owned for the whole task; its context is also the context passed to syncAll and used for the
	 * summary.
	 */
	private val progressDialog: ProgressDialog = ProgressDialog(context)

	/**
	 * The owner activity is set only for an Activity context; showSummary dismisses the dialog
	 * only when that owner exists and is not finishing.
	 */
	init {
		if (context is Activity) {
			progressDialog.ownerActivity = context
		}
		progressDialog.setCancelable(false)
	}

	protected abstract fun parseItem(str: String?): T
	@Throws(JSONException::class)
	protected abstract fun serialize(src: T): String
	abstract fun isSame(t1: T, t2: T): Boolean
	protected abstract fun getModifiedTime(src: T): Long
	protected abstract fun getItemName(context: Context): String
	protected abstract fun getItemNamePlural(context: Context): String
	protected abstract fun getSyncId(src: T): String
	protected abstract val titleRes: Int
	protected abstract fun getSyncTimestamp(src: T): Long
	protected abstract fun deleteLocal(src: T)
	protected abstract fun deleteLocalBatch(src: MutableList<T>)
	protected abstract fun saveItem(src: T)
	protected abstract fun insertBatch(src: MutableList<T>)
	protected abstract fun setModifiedTime(src: T, value: Long)
	protected abstract fun setSyncId(src: T, value: String?)
	protected abstract fun setSyncTimestamp(src: T, value: Long)
	protected abstract fun syncAll(context: Context?): Array<Int>?
	protected abstract val dataKind: DataKind

	/**
	 * A value of 0 means no recorded sync, which makes every item count as new in the
	 * mirror-delete check.
	 */
	protected open val lastSyncTime: Long
		get() = MainActivity.activity.preferences
			.getLong("syncUserDataLastUpdate", 0)

	/**
	 * Resolves one local item against its server row, or against none. Server rows to save are
	 * queued in newUpsertLocalList rather than saved here. Example: local timestamp 2000 and
	 * server 1500 with differing data gives Uploaded; server 2500 gives Downloaded.
	 */
	private fun syncOne(usr: ParseUser, src: T,
						desc: ParseObject?, kind: DataKind,
						newUpsertLocalList: MutableList<ParseObject?>): SyncResult {
		try {
			// A zero timestamp is stamped and saved first so the serialized data and the
			// comparison below use the real value.
			if (getSyncTimestamp(src) == 0L) {
				setSyncTimestamp(src, System.currentTimeMillis())
				saveItem(src)
			}
			val str = serialize(src)
			if (desc == null) {
				val newDesc = ParseObject("UserData")
				newDesc.put("user", usr)
				newDesc.put("type", kind.ordinal)
				newDesc.put("sid", getSyncId(src))
				newDesc.put("timestamp", getSyncTimestamp(src))
				newDesc.put("data", str)
				newUpsertLocalList.add(newDesc)
				return SyncResult.NewUploaded
			} else {
				val ldst = desc.getLong("timestamp")
				val dst = desc.getString("data")
				// Ties go to the local side, which then only uploads if the content differs.
				if (ldst <= getSyncTimestamp(src)) {
					// A cheap string check comes first; parsing and isSame run only when the
					// strings differ.
					if (str == dst) {
						return SyncResult.Same
					} else if (isSame(src, parseItem(dst))) {
						return SyncResult.Same
					} else {
						desc.put("timestamp", getSyncTimestamp(src))
						desc.put("data", str)
						newUpsertLocalList.add(desc)
						return SyncResult.Uploaded
					}
				} else if (dst != null) {
					// The server copy replaces the local one but keeps the local modified time and
					// sync id. A null server payload falls through to Error.
					val dstItem = parseItem(dst)
					setModifiedTime(dstItem, getModifiedTime(src))
					setSyncId(dstItem, getSyncId(src))
					setSyncTimestamp(dstItem, ldst)
					saveItem(dstItem)
					return SyncResult.Downloaded
				}
			}
		} catch (e: JSONException) {
			Logger.instance.log("SyncData", Log.getStackTraceString(e))
		}
		return SyncResult.Error
	}

	/**
	 * Zero means a match in the content-based pass of runSync; this base version returns 0 for
	 * every pair.
	 */
	open fun compare(src: T, usr: T) = 0

	private fun formatLabel(context: Context, str: Int, v: Int): String {
		return MessageFormat.format(context.getString(StringResourceIds.concat_colon), context.getString(str), v)
	}

	/**
	 * Returns one counter per SyncResult ordinal. An empty array signals that the server or the
	 * local list was empty, which showSummary reports instead of counts.
	 */
	protected fun runSync(context: Context, usr: ParseUser, gsrc: MutableList<T>): IntArray {
		var lastTime = lastSyncTime
		val kind = dataKind
		val itemsName = getItemNamePlural(context)
		val itemName = getItemName(context)
		val ret = IntArray(SyncResult.values().size)
		ret.fill(0)
		// Get server list
		val serverList = ArrayList<ParseObject>()
		try {
			val query = ParseQuery.getQuery<ParseObject>("UserData")
				.whereEqualTo("user", usr)
				.whereEqualTo("type", kind.ordinal)
			// Pages of 100 rows: with 250 rows the skips are 0, 100 and 200, and the 50-row page
			// ends the loop.
			var i = 0
			val deleteList = ArrayList<MutableList<ParseObject>>()
			while (true) {
				query.limit = 100
				query.skip = i
				// In delete mode only the keys needed to identify rows are fetched, and pages go
				// to deleteList instead of serverList.
				if (fetchAll || pruneServer && !keepLocal) {
					query.selectKeys(listOf("objectId", "user", "type"))
				}
				val v = query.find()
				if (fetchAll || pruneServer && !keepLocal) {
					deleteList.add(v)
				} else {
					serverList.addAll(v)
				}
				val n = v.size
				i += n
				publishProgress(context.getString(StringResourceIds.message_download_from_server), itemsName, StringUtils.formatIntegerDigits(i).toString())
				if (n < 100) break
			}
			// Pruning with no local items while the server has rows stops before anything is
			// deleted.
			if (pruneServer && gsrc.size == 0 && deleteList.size != 0) {
				return IntArray(0)
			}
			Logger.instance.log("SyncData", "Found ${serverList.size} items")
			if (!fetchAll && (!pruneServer || keepLocal)) {
				// Do nothing
			} else {
				var j = 0
				for (v in deleteList) {
					publishProgress(context.getString(StringResourceIds.message_delete_from_server), itemsName, StringUtils.formatIntegerDigits(j).toString())
					val n = deleteBatch(v)
					ret[SyncResult.DeletedServer.ordinal] += n
					j += n
				}
			}
		} catch (e1: ParseException) {
			Logger.instance.log("SyncData", Log.getStackTraceString(e1))
		}

		// In mirror mode, a non-empty local list against an empty server list stops the sync
		// before any local deletion.
		if (mirror && gsrc.size != 0 && serverList.size == 0) {
			// Empty server
			return IntArray(0)
		}

		// Do nothing if fetch all
		if (fetchAll) return ret

		// Check dup
		val serverMap = HashMap<String, ParseObject>()
		// Rows with the same sid are kept apart: each later duplicate gets a new UUID, saved in
		// the background, and is keyed under it.
		if (serverList.size > 0) {
			for (one in serverList) {
				val old = one.getString("sid")
				if (!serverMap.containsKey(old)) {
					serverMap[old] = one
				} else {
					// Fix duplicated items
					Logger.instance.log("SyncData", "Duplicated items with sid: $old")
					val sid = PhotoDatabase.newUuid()
					one.put("sid", sid)
					one.saveInBackground()
					serverMap[sid] = one
				}
			}
		}

		// Mirroring without keepLocal drops every local item, so each server row is then
		// downloaded as new.
		if (!keepLocal && mirror && gsrc.isNotEmpty()) {
			deleteLocalBatch(gsrc)
			ret[SyncResult.DeletedLocal.ordinal] += gsrc.size
			gsrc.clear()
		}

		// Process local items
		val newUpsertServerList = ArrayList<ParseObject?>()
		val newUpsertLocalList = ArrayList<T>()
		val deletedServerList = ArrayList<ParseObject>()
		val srcCount = gsrc.size
		var i = 1
		for (src in gsrc) {
			publishProgress(progressDialog.context.getString(StringResourceIds.message_sync_progress), itemName,
				src.toString(),
				StringUtils.formatIntegerDigits(i).toString(),
				StringUtils.formatIntegerDigits(srcCount).toString())
			// Simple match
			var desc = serverMap[getSyncId(src)]
			// Set when the content match or the mirror delete has handled the item, so syncOne is
			// skipped for it.
			var processed = false
			if (desc == null) {
				// Content based match
				if (keepLocal && serverList.size > 0) {
					// Scans all server rows for one whose parsed data compares equal; the newer
					// timestamp wins and only sid and timestamp move across, not the data.
					try {
						for (one in serverList) {
							val str = one.getString("data")
							val dst = parseItem(str)
							if (compare(src, dst) == 0) {
								desc = one
								// Already same
								val old = one.getString("sid")
								if (getSyncId(src) == old) {
									continue
								}
								processed = true
								val ldst = one.getLong("timestamp")
								val lsrc = getSyncTimestamp(src)
								if (ldst > lsrc) {
									setSyncId(src, old)
									setSyncTimestamp(src, ldst)
									saveItem(src)
									ret[SyncResult.Downloaded.ordinal]++
								} else {
									one.put("timestamp", lsrc)
									one.put("sid", getSyncId(src))
									try {
										one.save()
									} catch (e1: ParseException) {
										Logger.instance.log("SyncData", Log.getStackTraceString(e1))
									}
									ret[SyncResult.Uploaded.ordinal]++
								}
								break
							}
						}
					} catch (e: JSONException) {

					}
				}

				// Items older than the last sync are deleted locally when mirroring
				val isNew = lastTime == 0L || getSyncTimestamp(src) == 0L
				// Only items with a nonzero timestamp older than the last sync are deleted here;
				// new items fall through to syncOne.
				if (mirror && !isNew && getSyncTimestamp(src) < lastTime) {
					processed = true
					deleteLocal(src)
					serverMap.remove(getSyncId(src))
					ret[SyncResult.DeletedLocal.ordinal]++
				}
			}

			if (!processed) {
				val action = syncOne(usr, src, desc, kind, newUpsertServerList)
				// Removing the sid keeps the server pass below from downloading this row again.
				serverMap.remove(getSyncId(src))
				ret[action.ordinal]++
				i++
				if (newUpsertServerList.size >= 100) {
					// Pending server saves are flushed every 100 rows; the remainder is flushed
					// after the loop.
					saveBatch(newUpsertServerList)
				}
			}
		}
		if (newUpsertServerList.size > 0) {
			saveBatch(newUpsertServerList)
		}

		// Process server items
		val total = serverMap.size
		var j = 1
		for (objectId in serverMap.keys) {
			publishProgress(context.getString(StringResourceIds.message_processing_server), itemsName,
				StringUtils.formatIntegerDigits(j).toString(),
				StringUtils.formatIntegerDigits(total).toString())
			val desc = serverMap[objectId] ?: continue
			val ldst = desc.getLong("timestamp")
			// If local deleted
			if (pruneServer && ldst <= lastTime) {
				// A server row not newer than the last sync and with no local match is taken as
				// deleted locally, so it is removed from the server in batches of 100.
				deletedServerList.add(desc)
				if (deletedServerList.size >= 100) {
					deleteBatch(deletedServerList)
				}
				ret[SyncResult.DeletedServer.ordinal]++
			} else {
				try {
					val dstStr = desc.getString("data")
					if (dstStr != null) {
						// Leftover rows become new local items carrying the server sid and
						// timestamp, inserted in batches of 100.
						val item = parseItem(dstStr)
						setSyncId(item, desc.getString("sid"))
						setSyncTimestamp(item, desc.getLong("timestamp"))
						newUpsertLocalList.add(item)
						if (newUpsertLocalList.size >= 100) {
							insertBatch(newUpsertLocalList)
							newUpsertLocalList.clear()
						}

						ret[SyncResult.NewDownloaded.ordinal]++
					}
				} catch (t: Error) {
					Log.e("SyncData", Log.getStackTraceString(t))
				}
			}
			j++
		}

		if (newUpsertLocalList.size > 0) {
			insertBatch(newUpsertLocalList)
		}

		if (deletedServerList.size > 0) {
			deleteBatch(deletedServerList)
		}
		return ret
	}

	/**
	 * Saves a copy of the queue, then clears the caller's list whether or not the save failed.
	 */
	private fun saveBatch(list: MutableList<ParseObject?>) {
		val batchList = ArrayList(list)
		try {
			ParseObject.saveAll(batchList)
		} catch (e: ParseException) {
			Logger.instance.log("SyncData", Log.getStackTraceString(e))
		}
		list.clear()
	}

	/**
	 * Returns how many rows were deleted, or 0 if the call failed; the finally block empties the
	 * list in both cases.
	 */
	protected fun deleteBatch(list: MutableList<ParseObject>): Int {
		try {
			ParseObject.deleteAll(list)
			return list.size
		} catch (e: ParseException) {
			Logger.instance.log("SyncData", Log.getStackTraceString(e))
		} finally {
			list.clear()
		}
		return 0
	}

	override fun doInBackground(vararg voids: Any): Array<Int>? {
		return syncAll(progressDialog.context)
	}

	protected fun isMirror(): Boolean {
		return mirror
	}

	protected fun isKeepLocal(): Boolean {
		return keepLocal
	}

	override fun onPreExecute() {
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
		progressDialog.isIndeterminate = false
		progressDialog.show()
	}

	override fun onProgressUpdate(vararg str: String) {
		showProgress(*str)
	}

	override fun onPostExecute(result: Array<Int>?) {
		showSummary(result)
	}

	/**
	 * A null result gives the re-login message. An empty result gives the server-empty message for
	 * mirror, else the local-empty message for prune. Otherwise non-zero upload, download and
	 * delete counts are listed.
	 */
	protected open fun showSummary(result: Array<Int>?) {
		if (progressDialog.ownerActivity != null && !progressDialog.ownerActivity.isFinishing) {
			progressDialog.dismiss()
		}

		val context = progressDialog.context
		val msg = StringBuilder()
		if (result == null) {
			msg.append(context.getString(StringResourceIds.message_relogin_required))
		} else if (result.isEmpty()) {
			if (mirror) {
				msg.append(StringFormatter.format(context.getString(StringResourceIds.message_sync_server_empty), getItemNamePlural(context)))
			} else if (pruneServer) {
				msg.append(StringFormatter.format(context.getString(StringResourceIds.message_sync_local_empty), getItemNamePlural(context)))
			}
		} else {
			msg.append(context.getString(StringResourceIds.message_sync_summary))
			msg.append("\n")
			val upload = result[SyncResult.NewUploaded.ordinal] + result[SyncResult.Uploaded.ordinal]
			val download = result[SyncResult.NewDownloaded.ordinal] + result[SyncResult.Downloaded.ordinal]
			val deleteLocal = result[SyncResult.DeletedLocal.ordinal]
			val deleteServer = result[SyncResult.DeletedServer.ordinal]
			val total = upload + download + deleteLocal + deleteServer
			// With no changes the header is replaced by the single none message.
			if (total == 0) {
				msg.setLength(0)
				msg.append(context.getString(StringResourceIds.message_sync_summary_none))
			} else if (total != 0) {
				msg.append("\n")
				msg.append(StringUtils.capitalize(getItemNamePlural(context)))
				msg.append("\n")
				if (upload != 0) {
					msg.append("  ")
					msg.append(formatLabel(context, StringResourceIds.text_uploaded, upload))
					msg.append("\n")
				}
				if (download != 0) {
					msg.append("  ")
					msg.append(formatLabel(context, StringResourceIds.text_downloaded, download))
					msg.append("\n")
				}
				if (deleteLocal != 0) {
					msg.append("  ")
					msg.append(formatLabel(context, StringResourceIds.text_deleted_local, deleteLocal))
					msg.append("\n")
				}
				if (deleteServer != 0) {
					msg.append("  ")
					msg.append(formatLabel(context, StringResourceIds.text_deleted_server, deleteServer))
					msg.append("\n")
				}
			}
		}

		DialogHelper.showMessageFromResource(context, titleRes,
			msg.toString(),
			StringResourceIds.action_close)

		this.callback?.invoke()
	}

	/**
	 * The first string is a format and the rest are its arguments; up to four arguments are
	 * supported, and a longer call leaves the message unchanged.
	 */
	protected open fun showProgress(vararg msg: String) {
		super.onProgressUpdate(*msg)
		when(msg.size) {
			1-> progressDialog.setMessage(msg[0])
			2-> progressDialog.setMessage(StringFormatter.format(msg[0], msg[1]))
			3-> progressDialog.setMessage(StringFormatter.format(msg[0], msg[1], msg[2]))
			4-> progressDialog.setMessage(StringFormatter.format(msg[0], msg[1], msg[2], msg[3]))
			5-> progressDialog.setMessage(StringFormatter.format(msg[0], msg[1], msg[2], msg[3], msg[4]))
		}
	}
}
