/*
 * An AsyncTask that uploads or downloads the app's SharedPreferences as one JSON string. The
 * string is kept in a Parse "UserData" object matched by user and the Preference data kind, while
 * a non-cancelable spinner dialog is shown. onPreExecute shows the dialog, and doInBackground runs
 * syncWithServer, which picks a direction from the download flag. exportPreferences or
 * importPreferences converts between the preference map and JSON, publishing progress messages as
 * it goes. onPostExecute dismisses the dialog and passes the direction and result to the callback.
 * The result is -1 for no user or failure, 0 when the server holds nothing, 1 once an upload is
 * started, or the number of imported preferences.
 */
package app.sync

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.util.Log
import app.datetime.Logger
import app.landmark2.ParseUtils
import calendar.StringFormatter
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONException
import org.json.JSONObject

internal class PreferenceSyncTask(context: Context?,
                                  private val callback: ((Boolean, Int) -> Unit)?,
                                  private var download: Boolean):
    AsyncTask<Void, String, Int>() {
    /**
     * Built from the constructor's context, which is not kept anywhere else. doInBackground reads
     * it back from the dialog.
     */
    private val dialog = ProgressDialog(context).apply { setCancelable(false) }

    /**
     * Copies one preference into the JSON only when the key is present. A Float is widened to
     * Double. Other types, such as string sets, are logged and left out.
     */
    private fun putPreference(pref: String,
                              json: JSONObject,
                              map: Map<String, *>) {
        if (map.containsKey(pref)) {
            val value = map[pref]
            if (value is String) { json.put(pref, value) }
            else if (value is Long) { json.put(pref, value) }
            else if (value is Int) { json.put(pref, value) }
            else if (value is Boolean) { json.put(pref, value) }
            else if (value is Double) { json.put(pref, value) }
            else if (value is Float) { json.put(pref, value.toDouble()) }
            else {
                // 其他类型暂不支持
                Logger.debug(
                    "PrefUtils", String.format("Pref %s is skipped", pref))
            }
        }
    }

    /**
     * org.json parses small whole numbers as Int, so a Long preference would come back as Int.
     * Listing these keys lets import write them with putLong, so later getLong calls don't hit a
     * ClassCastException.
     */
    private fun isLongPreference(pref: String): Boolean {
        return pref == "LastPlaneID" ||
                pref == "lastTleDate" ||
                pref == "syncUserDataLastUpdate" ||
                pref == "elevationQuotaGpxz" ||
                pref == "elevationQuotaTencent" ||
                pref == "elevationQuotaGoogle" ||
                pref == "elevationQuotaBing" ||
                pref == "elevationQuotaDefault"
    }

    /**
     * Keys that are never exported. The Gpxz and Tencent elevation quotas are not in this list, so
     * they are uploaded.
     */
    private fun isLocalOnlyKey(pref: String): Boolean {
        return pref == "elevationQuotaBing" ||
                pref == "elevationQuotaGoogle" ||
                pref == "elevationQuotaDefault" ||
                pref.startsWith("com.dorvodor.photographertoolspro_preferences")
    }

    private fun syncWithServer(context: Context): Int {
        // Without a cached user, returns -1 before any progress is shown.
        val user = ParseUtils.getCachedUser() ?: return -1

        if (download) {
            publishProgress(
                context.getString(StringResourceIds.message_download_from_server),
                context.getString(StringResourceIds.text_settings),
                "1")

            // Sorted ascending by updatedAt, so results[0] is the least recently updated matching
            // object.
            val query = ParseQuery.getQuery<ParseObject>("UserData")
                .whereEqualTo("user", user)
                .whereEqualTo("type", DataKind.Preference.ordinal)
                .orderByAscending("updatedAt")

            try {
                val results = query.find()
                // Returns 0 when the server has nothing stored, leaving local preferences
                // untouched.
                if (results.size == 0) {
                    return 0
                }
                else {
                    val data = results[0].getString("data")
                    val prefs = MainActivity.activity.preferences
                    return importPreferences(context, prefs, data)
                }
            }
            catch (e: ParseException) {
                Logger.error(this::class.java.name, Log.getStackTraceString(e))
                return -1
            }
            catch (e: JSONException) {
                Logger.error(this::class.java.name, Log.getStackTraceString(e))
                return -1
            }
        }
        else {
            try {
                val query = ParseQuery.getQuery<ParseObject>("UserData")
                    .whereEqualTo("user", user)
                    .whereEqualTo("type", DataKind.Preference.ordinal)

                var obj: ParseObject? = null
                // A failed lookup is only logged, and obj stays null, so a new UserData object is
                // created below.
                try {
                    val results = query.find()
                    if (results.size >= 1) {
                        obj = results[0]
                    }
                } catch (e: ParseException) {
                    Logger.error(this::class.java.name, Log.getStackTraceString(e))
                }

                val prefs = MainActivity.activity.preferences
                val data = exportPreferences(context, prefs)

                if (obj == null) {
                    obj = ParseObject("UserData")
                    obj.put("user", user)
                    obj.put("type", DataKind.Preference.ordinal)
                }
                obj.put("timestamp", System.currentTimeMillis())
                obj.put("data", data)
                // saveInBackground returns immediately. The result 1 means the save was started,
                // not that it succeeded.
                obj.saveInBackground()

                return 1
            }
            catch (e: JSONException) {
                Logger.error(this::class.java.name, Log.getStackTraceString(e))
                return -1
            }
        }
    }

    override fun doInBackground(vararg params: Void?): Int {
        val context = dialog.getContext()

        return syncWithServer(context)
    }

    @Throws(JSONException::class)
    fun importPreferences(
        context: Context,
        prefs: SharedPreferences,
        data: String?
    ): Int {
        // Keys are copied into a list first so each step knows its index and the total for
        // progress. org.json yields String, Integer, Long, Double or Boolean. Anything else, such
        // as nested objects or JSONObject.NULL, is skipped and not counted.
        val json = JSONObject(data)

        val edit = prefs.edit()

        val prefArray: MutableList<String> = ArrayList()
        val keys = json.keys()
        while (keys.hasNext()) {
            val pref = keys.next() as String
            prefArray.add(pref)
        }

        var count = 0
        val num = prefArray.size
        for (i in 0 until num) {
            val pref = prefArray[i]
            val value = json[pref]
            if (value is String) {
                edit.putString(pref, value)
                count++
            } else if (value is Long) {
                edit.putLong(pref, value)
                count++
            } else if (value is Int) {
                if (isLongPreference(pref)) {
                    edit.putLong(pref, value.toLong())
                } else {
                    edit.putInt(pref, value)
                }
                count++
            } else if (value is Boolean) {
                edit.putBoolean(pref, value)
                count++
            } else if (value is Double) {
                // Doubles are stored as Float, so precision is reduced. For example, 0.1 becomes
                // 0.1f.
                edit.putFloat(pref, value.toDouble().toFloat())
                count++
            } else if (value is Float) {
                edit.putFloat(pref, value)
                count++
            } else {
                // 其他类型暂不支持
                Logger.debug(
                    "PrefUtils", String.format("Pref %s is skipped", pref)
                )
            }

            // The index starts at 0, so with 5 keys the last message reports 4 of 5.
            publishProgress(
                context.getString(StringResourceIds.message_processing_server),
                context.getString(StringResourceIds.text_settings),
                StringUtils.formatIntegerDigits(i).toString(),
                StringUtils.formatIntegerDigits(num).toString()
            )
        }

        // All changes are committed together and written asynchronously. A JSON parse error thrown
        // earlier leaves preferences unchanged.
        edit.apply()

        return count
    }

    override fun onPostExecute(result: Int) {
        finishSync(result)
    }

    override fun onPreExecute() {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setIndeterminate(false)
        dialog.show()
    }

    override fun onProgressUpdate(vararg values: String) {
        updateProgressMessage(*values)
    }

    /**
     * Dismisses the dialog only if it is still showing. The callback gets the direction flag along
     * with the result code.
     */
    protected fun finishSync(result: Int) {
        if (dialog.isShowing()) {
            dialog.dismiss()
        }

        if (callback != null) {
            callback.invoke(download, result)
        }
    }

    /**
     * The number of values picks the StringFormatter overload, with the first value as the format.
     * A single value is shown as is, and more than five leave the message unchanged.
     */
    protected fun updateProgressMessage(vararg values: String) {
        super.onProgressUpdate(*values)

        if (values.size == 1) {
            dialog.setMessage(values[0])
        } else if (values.size == 2) {
            dialog.setMessage(StringFormatter.format(values[0], values[1]))
        } else if (values.size == 3) {
            dialog.setMessage(StringFormatter.format(values[0], values[1], values[2]))
        } else if (values.size == 4) {
            dialog.setMessage(StringFormatter.format(values[0], values[1], values[2], values[3]))
        } else if (values.size == 5) {
            dialog.setMessage(StringFormatter.format(values[0], values[1], values[2], values[3], values[4]))
        }
    }

    @Throws(JSONException::class)
    fun exportPreferences(context: Context, prefs: SharedPreferences): String {
        val map = prefs.all
        val json = JSONObject()

        val set = map.keys
        var count = 0
        for (pref in set) {
            // The count rises for every key, including local-only ones, so progress reaches the
            // full total.
            count++
            if (!isLocalOnlyKey(pref)) {
                putPreference(pref, json, map)
            }

            publishProgress(
                context.getString(StringResourceIds.message_processing_progress),
                context.getString(StringResourceIds.text_settings),
                StringUtils.formatIntegerDigits(count).toString(), StringUtils.formatIntegerDigits(set.size).toString()
            )
        }
        return json.toString()
    }
}
