/*
 * Asks a remote update service for the installed app's version status on a background thread, then
 * turns the reply into dialogs on the UI thread: upgrade prompts, ads, rating requests or a forced
 * exit. VersionRequestThread builds the request URL, reads the reply and hands it, with the
 * version and package, to ResponseHandler in a Bundle. ResponseHandler dispatches on the reply's
 * prefix to a process method, which strips the prefix, splits the rest on colons and shows a
 * dialog only when enough fields are present. Answers to those dialogs are kept in default shared
 * preferences so that declined prompts stay hidden. The companion holds a separate Parse-backed
 * version check bound to a view, piracy-check setup and a persistent eight-character install id.
 */
package app.datetime

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.TextView
import calendar.StringFormatter
import com.github.javiersantos.piracychecker.PiracyChecker
import com.github.javiersantos.piracychecker.PiracyCheckerUtils
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError
import com.github.javiersantos.piracychecker.enums.PirateApp
import com.parse.ParseObject
import com.parse.ParseQuery
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R.id as Ids_Res
import com.dorvodor.photographertools.common.R.string as StringResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * Must be constructed on a thread with a Looper, because both handlers use the no-argument Handler
 * constructor, which binds to the calling thread's looper. An id of -1 means no status view,
 * invisible suppresses upgrade prompts from server replies, and finish replaces activity.finish()
 * in finishOrCallback.
 */
open class UpdateChecker(
    mActivity: Activity,
    id: Int,
    invisible: Boolean = false,
    finish: (() -> Unit)? = null
) {
    protected val activity: Activity = mActivity
    private val finishCallback: (() -> Unit)?
    private var piracyChecker: PiracyChecker? = null
    /**
     * Holds the title captured the first time showResult replaces it, so a later blank result can
     * put it back; it stays null until then.
     */
    private var originalTitle: CharSequence? = null
    private val mainHandler: Handler
    /**
     * Only init assigns it, so subclasses can read the status view but not replace it.
     */
    protected var statusView: TextView? = null
        private set
    /**
     * Created during construction, so it delivers on the constructing thread's looper.
     * VersionRequestThread uses it both to deliver the reply and to schedule retries.
     */
    private val responseHandler: Handler = ResponseHandler(invisible, this)

    /**
     * Prefixes are tested in a fixed order and the first match wins. A reply matching none,
     * including invalid ones, falls through to the same status clearing as handled replies.
     */
    class ResponseHandler(private val automatic: Boolean, private val updateChecker: UpdateChecker) : Handler() {
        override fun handleMessage(msg: Message) {
            val data = msg.data
            // Null when the Bundle has no Response entry; then nothing is dispatched and only the
            // status text is cleared.
            val response = data["Response"] as String?
            if (response != null) {
                if (response.startsWith(upgradePrefix)) {
                    // automatic carries the invisible flag from the constructor, so silent
                    // checkers never show upgrade prompts from the server.
                    if (!automatic) {
                        updateChecker.processUpgrade(response, data["Version"] as String?, false)
                    }
                } else if (response.startsWith(checkPrefix)) {
                    // When the reply has at least five fields, a dialog is queued and the status
                    // text is left as it is; otherwise the text becomes checked_version. Both
                    // paths return early, so the clearing at the end is skipped.
                    if (updateChecker.processCheck(response)) return
                    if (updateChecker.statusView != null) {
                        updateChecker.statusView!!.setText(StringResources.checked_version)
                    }
                    return
                } else if (response.startsWith(adsPrefix)) {
                    updateChecker.processAds(data["Version"] as String?, response, false)
                } else if (response.startsWith(ratePrefix)) {
                    updateChecker.processRate(response, false)
                } else if (response.startsWith(exitPrefix)) {
                    updateChecker.processExit(response)
                } else if (response.startsWith(invalidPrefix)) {
                    // invalid responses are ignored
                }
            }
            // Reached for every prefix except check, so the status text is emptied after ads,
            // rate, exit, upgrade and unmatched replies.
            if (updateChecker.statusView != null) {
                updateChecker.statusView!!.text = ""
            }
        }
    }

    /**
     * finishCallback and mainHandler are vals without initializers, so they must be assigned here.
     * statusView stays null when id is -1 or when findViewById finds no view.
     */
    init {
        if (id != -1) {
            statusView = activity.findViewById<TextView>(id)
        }
        finishCallback = finish
        mainHandler = Handler()
    }

    /**
     * Starts one VersionRequestThread and returns at once; the reply arrives later through
     * responseHandler. An exception from creating or starting the thread is logged, and the method
     * still returns true.
     */
    private fun fetchVersionInfo(
        packageName: String,
        version: String,
        versionCode: Int,
        withCheck: Boolean
    ): Boolean {
        try {
            val thread = VersionRequestThread(version, packageName, versionCode, this, withCheck)
            thread.start()
        } catch (e: Exception) {
            Logger.log(UpdateChecker::class.java.name, Log.getStackTraceString(e))
        }
        return true
    }

    /**
     * With a network, shows checkStringId, reads this package's versionName and starts the
     * request; an include value other than -1 adds the check flag to the query. Without a network,
     * shows noNetworkStringId and turns the status view into a one-shot retry button.
     */
    fun checkForUpdate(
        activity: Activity,
        noUpdateStringId: Int,
        checkStringId: Int,
        noNetworkStringId: Int,
        include: Int
    ): Boolean {
        if (DeviceHelper.isNetworkAvailable(activity)) {
            if (statusView != null) {
                statusView!!.setText(activity.resources.getText(checkStringId))
            }
            try {
                val packageInfo = activity.packageManager
                    .getPackageInfo(
                        activity.packageName,
                        PackageManager.GET_META_DATA
                    )
                // A package with no versionName sends no request, and the status view keeps
                // showing the checking text.
                if (packageInfo.versionName != null) {
                    if (!fetchVersionInfo(
                            packageInfo.packageName,
                            packageInfo.versionName!!, packageInfo.versionCode, include != -1
                        )
                    ) {
                        val text = activity.resources.getString(noUpdateStringId)
                        showResult(text)
                        return false
                    }
                }
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        } else {
            if (statusView != null) {
                statusView!!.setText(activity.resources.getText(noNetworkStringId))
                // The listener removes itself before retrying so that repeated taps don't stack
                // retries; if the device is still offline, the retry installs a fresh listener.
                statusView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        statusView!!.setOnClickListener(null)
                        checkForUpdate(
                            activity,
                            noUpdateStringId,
                            checkStringId,
                            noNetworkStringId,
                            include
                        )
                    }
                })
            }
        }
        return true
    }

    /**
     * Does nothing until startPiracyCheck or startPiracyCheckWithKey has created a checker.
     */
    fun cancelCheck() {
        if (piracyChecker != null) {
            piracyChecker!!.n()
        }
    }

    /**
     * Posts to mainHandler, so it can be called from any thread. With a status view, non-blank
     * text is shown and blank text hides the view. Without one, the activity title shows the text
     * and blank text restores the title saved by the first call.
     */
    open fun showResult(result: String) {
        mainHandler.post {
            if (statusView != null) {
                if (result.trim().length > 0) {
                    statusView!!.text = result
                } else {
                    statusView!!.visibility = View.GONE
                }
            } else {
                if (result.trim().length > 0) {
                    if (originalTitle == null) {
                        originalTitle = activity.title
                    }
                    activity.title = result
                } else if (originalTitle != null) {
                    activity.title = originalTitle
                }
            }
            // Runs on every path, so any result stops the title-bar progress indicator.
            activity.setProgressBarIndeterminateVisibility(false)
        }
    }

    /**
     * Called from dialog buttons; exactly one of the supplied callback or activity.finish() runs.
     */
    fun finishOrCallback() {
        if (finishCallback != null) {
            finishCallback()
        } else {
            activity.finish()
        }
    }

    /**
     * Rebuilt on each read by two literal replacements on a constant string.
     * startPiracyCheckWithKey passes it to the checker.
     */
    private val LICENSE_KEY: String
        get() = "dwCcnTrukXXXLXv8GKYYY2U=".replace(
            "XXX", "yqmsX"
        ).replace("YYY", "fR/FR")

    /**
     * Fields after the prefix are title, message, positive label, negative label, store target and
     * an optional sixth field. Fields cannot contain colons, since every colon splits. Unlike the
     * other parsers, trailing empty fields are kept here, so they still count toward the five.
     * Returns false when a dialog is queued and true when the reply is too short or the prompt was
     * declined for this version.
     */
    private fun processAds(version: String?, response: String, finish: Boolean): Boolean {
        var response = response
        response = response.substring(adsPrefix.length, response.length)
        response = response.trim(' ', '\n', '\r', '\t')
        val items =
            response.split(":".toRegex()).toTypedArray()
        if (items.size >= 5) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(
                activity
            )
            // The key includes the app version sent with the request, so declining hides the
            // prompt only until that version changes. A missing key defaults to showing the
            // prompt.
            val valid = preferences.getBoolean("Ads:$version", true)
            // "always" shows the dialog even after it was declined
            if ((items.size >= 6 && "always" == items[5]) || valid) {
                activity.runOnUiThread {
                    val builder = AlertDialog.Builder(
                        activity
                    )
                    builder.setTitle(items[0])
                    builder.setMessage(items[1])
                    builder.setPositiveButton(items[2]) { dialog, which ->
                        AppInfoUtils.openStorePage(
                            activity, items[4]
                        )
                        if (finish) {
                            finishOrCallback()
                        }
                    }
                    builder.setNegativeButton(items[3]) { dialog, which ->
                        val editor =
                            preferences.edit()
                        // Only the negative button records anything, so tapping the positive
                        // button does not stop later prompts for this version.
                        editor.putBoolean("Ads:$version", false)
                        editor.apply()
                        if (finish) {
                            finishOrCallback()
                        }
                    }
                    builder.setCancelable(false)
                    builder.create().show()
                }
                return false
            }
        }
        return true
    }

    /**
     * Trailing empty fields are dropped before counting, so "a:b:c:d::" splits into six parts,
     * keeps four and shows no dialog. Returns true only when the upgrade dialog is queued, which
     * tells ResponseHandler to leave the status text alone.
     */
    private fun processCheck(response: String): Boolean {
        var response = response
        response = response.substring(checkPrefix.length, response.length)
        response = response.trim(' ', '\n', '\r', '\t')
        val items =
            response.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (items.size >= 5) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    showUpgradeDialog(items)
                }
            })
            return true
        }
        return false
    }

    /**
     * Needs at least three fields but uses only the third, as the label of the single button; the
     * title and message come from string resources. The dialog cannot be dismissed, and its button
     * ends the process with System.exit(0).
     */
    private fun processExit(response: String) {
        var response = response
        response = response.substring(exitPrefix.length, response.length)
        response = response.trim(' ', '\n', '\r', '\t')
        val items =
            response.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (items.size >= 3) {
            activity.runOnUiThread {
                val builder = AlertDialog.Builder(
                    activity
                )
                builder.setTitle(activity.getString(StringResources.error_dont_allow))
                builder.setMessage(activity.getString(StringResources.unlicensed_dialog_reason_wrong_signature))
                builder.setNegativeButton(items[2]) { dialog, which -> System.exit(0) }
                builder.setCancelable(false)
                builder.create().show()
            }
        }
    }

    /**
     * Same field layout as processAds, but the shown flag is the global Rated preference rather
     * than a per-version key. Only the positive button sets it, so declining brings the prompt
     * back on the next rate reply. Returns false when the dialog is queued.
     */
    private fun processRate(response: String, finish: Boolean): Boolean {
        var response = response
        response = response.substring(ratePrefix.length, response.length)
        response = response.trim(' ', '\n', '\r', '\t')
        val items =
            response.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (items.size >= 5) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(
                activity
            )
            val rated = preferences.getBoolean("Rated", false)
            if (!rated) {
                activity.runOnUiThread {
                    val builder = AlertDialog.Builder(
                        activity
                    )
                    builder.setTitle(items[0])
                    builder.setMessage(items[1])
                    builder.setPositiveButton(items[2]) { dialog, which ->
                        val editor =
                            preferences.edit()
                        editor.putBoolean("Rated", true)
                        editor.apply()
                        AppInfoUtils.openStorePage(
                            activity, items[4]
                        )
                        if (finish) {
                            finishOrCallback()
                        }
                    }
                    builder.setNegativeButton(items[3]) { dialog, which ->
                        if (finish) {
                            finishOrCallback()
                        }
                    }
                    builder.setCancelable(false)
                    builder.create().show()
                }
                return false
            }
        }
        return true
    }

    /**
     * Reads how many times this version's upgrade has been postponed and how many postponements
     * are allowed, then queues showUpgradeOptions on the UI thread when at least five fields are
     * present. The result is true whatever happens.
     */
    private fun processUpgrade(response: String, version: String?, finish: Boolean): Boolean {
        var response = response
        response = response.substring(upgradePrefix.length, response.length)
        response = response.trim(' ', '\n', '\r', '\t')
        val items =
            response.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val preferences = PreferenceManager.getDefaultSharedPreferences(
            activity
        )
        val counter =
            preferences.getInt("Upgrade:$version", 0)
        // The default of 5 applies when the seventh field is missing, and also when it is not a
        // number, because NumberFormatException leaves maxCount unchanged.
        var maxCount = 5
        try {
            if (items.size >= 7) {
                maxCount = items[6].toInt()
            }
        } catch (ignored: NumberFormatException) {
        }
        // With the default limit of 5, the prompt becomes disabled once counter reaches 4 (4 >= 5
        // - 1), so four postponements are allowed.
        val disabled = counter >= maxCount - 1
        if (items.size >= 5) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    showUpgradeOptions(
                        activity,
                        version,
                        finish,
                        items,
                        preferences,
                        counter,
                        disabled
                    )
                }
            })
        }
        return true
    }

    /**
     * The new version is the word just before " version" in the second field. For "Get 2.5 version
     * now", versionIndex is 7 and the previous space is at 3, so the substring from 4 to 7 is
     * "2.5".
     */
    private fun showUpgradeDialog(items: Array<String>): Boolean {
        val builder = AlertDialog.Builder(
            activity
        )
        builder.setTitle(activity.getString(StringResources.title_upgrade_available))
        val versionIndex = items[1].indexOf(" version")
        val anchorIndex = items[1].lastIndexOf(" ", versionIndex - 1)
        val version = items[1].substring(anchorIndex + 1, versionIndex)
        val formatted: String = StringFormatter.format(
            activity.getString(StringResources.text_upgrade_available), version, ""
        )
        builder.setMessage(formatted)
        builder.setPositiveButton(activity.getString(StringResources.action_update)) { dialog, which ->
            val url = items[4]
            // A store target ending in "china" opens the website and leaves the activity running.
            // Any other target finishes the activity (or runs the callback) before opening the
            // store page for items[4].
            if (url.endsWith("china")) {
                openWebsite(false)
            } else {
                finishOrCallback()
                AppInfoUtils.openStorePage(
                    activity, items[4]
                )
            }
        }
        builder.setNegativeButton(activity.getString(StringResources.action_later)) { dialog, which ->
            // do nothing
        }

        builder.setCancelable(false)
        builder.create().show()
        return false
    }

    /**
     * Picks the negative button from two flags. cancelable is true unless the sixth field is
     * "optional", and disabled means the postponement limit has been reached. Only an optional
     * upgrade under the limit offers "later". Every other case offers quit, which calls
     * finishOrCallback and then exits the process.
     */
    private fun showUpgradeOptions(
        activity: Activity,
        version: String?,
        automatic: Boolean,
        items: Array<String>,
        preferences: SharedPreferences,
        count: Int,
        disabled: Boolean
    ): Boolean {
        val builder = AlertDialog.Builder(
            activity
        )
        builder.setTitle(activity.getString(StringResources.title_upgrade_available))
        val versionIndex = items[1].indexOf(" version")
        val anchorIndex = items[1].lastIndexOf(" ", versionIndex - 1)
        val newVersion = items[1].substring(anchorIndex + 1, versionIndex)
        val formatted: String = StringFormatter.format(
            activity.getString(StringResources.text_upgrade_available),
            newVersion,
            StringFormatter.format(
                activity.getString(StringResources.toast_recommend_upgrade),
                activity.getString(StringResources.menu_version_history)
            )
        )
        builder.setMessage(formatted)
        builder.setPositiveButton(activity.getString(StringResources.action_update)) { dialog, which ->
            val url = items[4]
            if (url.endsWith("china")) {
                openWebsite(false)
            } else {
                finishOrCallback()
                AppInfoUtils.openStorePage(
                    activity, items[4]
                )
            }
        }

        // "optional" in the sixth field allows postponing the upgrade
        val cancelable = items.size < 6 || "optional" != items[5]
        // The label and the button's behaviour both follow from the same two flags, so the later
        // label always matches the postpone branch below.
        val negativeButton =
            activity.getString(if (cancelable || disabled) StringResources.action_quit else StringResources.action_later)
        builder.setNegativeButton(negativeButton) { dialog, which ->
            if (cancelable) {
                finishOrCallback()
                System.exit(0)
            } else if (disabled) {
                finishOrCallback()
                System.exit(0)
            } else {
                // Postponing increments the per-version counter that processUpgrade reads, and
                // marks today's date in short English format. The dialog is then skipped for the
                // rest of that day.
                val editor = preferences.edit()
                val format =
                    DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH)
                val date = format.format(Calendar.getInstance().time)
                editor.putInt("Upgrade:$version", count + 1)
                editor.putBoolean("Upgrade:$version:$date", true)
                editor.apply()
                ToastHelper.showMessage(this.activity, this.activity.getString(StringResources.toast_skip_upgrade))
            }
            // automatic receives processUpgrade's finish argument, which ResponseHandler passes as
            // false, so postponing keeps the activity open.
            if (automatic) {
                finishOrCallback()
            }
        }

        builder.setCancelable(false)
        // The same-day skip applies only where postponing was possible, so quit-only prompts show
        // every time. Returning true here means no dialog was shown.
        if (!disabled && !cancelable) {
            val format =
                DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH)
            val date = format.format(Calendar.getInstance().time)
            if (preferences.getBoolean("Upgrade:$version:$date", false)) {
                return true
            }
        }
        // No dialog is shown for an activity that is already finishing.
        if (!activity.isFinishing) {
            builder.create().show()
        }
        return false
    }

    /**
     * Opens the URL from a string resource in whichever app handles ACTION_VIEW for it.
     */
    fun openWebsite(option: Boolean) {
        val url = activity.getString(StringResources.url_planit_pro_general)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

    /**
     * Runs the blocking network request off the UI thread and reports only through
     * updateChecker.responseHandler.
     */
    class VersionRequestThread(
        private val version: String,
        private val packageName: String,
        private val versionCode: Int,
        updateChecker: UpdateChecker,
        automatic: Boolean
    ) : Thread() {

        private val updateChecker: UpdateChecker = updateChecker
        private val withCheck: Boolean = automatic

        override fun run() {
            var resultString: String? = null
            try {
                // The " beta" suffix is removed only from the query. The Bundle still carries the
                // full version string, which processAds and processUpgrade use in their preference
                // keys.
                var version = version
                if (version.endsWith(" beta")) {
                    version = version.substring(0, version.length - " beta".length)
                }

                // The query carries the package, version, version code, store market, SDK level
                // and the value PiracyCheckerUtils.a returns for the activity. check=1 is appended
                // only when withCheck is set.
                val url = "https://updates.example/dorvodor/android.php?package=$packageName&version=$version&versionCode=$versionCode&market=$market&sdk=${Build.VERSION.SDK_INT}&sig=${PiracyCheckerUtils.a(updateChecker.activity)}${if (withCheck) "&check=1" else ""}"

                val newRequest = UrlReader(url)
                // An empty body becomes null, and any exception leaves the value null, so both
                // count as failure.
                resultString = newRequest.text.ifEmpty { null }
            } catch (ignore: Exception) {

            }

            // On failure, the thread object itself is posted as a Runnable after 300000 ms (5 × 60
            // × 1000). run() then executes again on the handler's looper, and this repeats until a
            // non-empty reply arrives.
            if (resultString == null) {
                updateChecker.responseHandler.postDelayed(this, 5 * 60 * 1000L)
            } else {
                // The message carries the raw reply plus the request identity; ResponseHandler
                // reads only Response and Version.
                val message = Message()
                val data = Bundle()
                data.putString("Response", resultString)
                data.putString("Version", version)
                data.putString("Package", packageName)
                data.putInt("VersionCode", versionCode)
                message.data = data
                updateChecker.responseHandler.sendMessage(message)
            }
        }
    }

    /**
     * Builds a checker from the persistent install id and the given request and starts it. The
     * outcome reaches successCallback or failedCallback through LicenseCallback. The checker is
     * kept in piracyChecker so that cancelCheck can reach it; a second call replaces the stored
     * instance.
     */
    fun startPiracyCheck(
        activity: Activity,
        request: String?,
        successCallback: () -> Unit,
        failedCallback: (PiracyCheckerError) -> Unit
    ) {
        val aId = getOrCreateUniqueId(activity)
        piracyChecker = PiracyChecker(activity, aId).s(
            request
        ).u(true).r(true).m(LicenseCallback(successCallback, failedCallback))
        piracyChecker!!.v()
    }

    /**
     * Same as startPiracyCheck, but supplies LICENSE_KEY instead of the request string and reports
     * through LicenseCallbackWithKey.
     */
    fun startPiracyCheckWithKey(
        activity: Activity,
        request: String?,
        successCallback: () -> Unit,
        failedCallback: (PiracyCheckerError) -> Unit
    ) {
        val aId = getOrCreateUniqueId(activity)
        piracyChecker = PiracyChecker(activity, aId)
            .u(true)
            .r(true)
            .t(LICENSE_KEY)
            .m(LicenseCallbackWithKey(successCallback, failedCallback))
        piracyChecker!!.v()
    }

    /**
     * Forwards a() to successCallback and b() to failedCallback, passing the error on and dropping
     * the PirateApp argument.
     */
    class LicenseCallback(
        private val successCallback: () -> Unit,
        private val failedCallback: (PiracyCheckerError) -> Unit
    ) : PiracyCheckerCallback() {
        override fun a() {
            successCallback()
        }

        override fun b(piracyCheckerError: PiracyCheckerError, pirateApp: PirateApp?) {
            failedCallback(piracyCheckerError)
        }
    }

    /**
     * Same forwarding as LicenseCallback, as a separate type for the keyed check.
     */
    class LicenseCallbackWithKey(
        private val successCallback: () -> Unit,
        private val failedCallback: (PiracyCheckerError) -> Unit
    ) : PiracyCheckerCallback() {
        override fun a() {
            successCallback()
        }

        override fun b(piracyCheckerError: PiracyCheckerError, pirateApp: PirateApp?) {
            failedCallback(piracyCheckerError)
        }
    }

    companion object {
        var checkEnabled = true
            private set
        val uniqueIdKey = "UniqueID"
        private val bufferSize = 1024
        /**
         * These values are read once, when the companion is initialized. market is appended to
         * every VersionRequestThread query.
         */
        var licenseKey = SettingsStore.licenseKey()
            private set
        var licenseSalt = SettingsStore.licenseSalt()
            private set
        var market = MarketIds.currentMarket()
            private set

        /** The Google Maps key the build carries in the manifest's application meta-data, or null. */
        val defaultApiKey: String?
            get() {
                val context = PlanItApp.appContext
                val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                return info.metaData?.getString("com.google.android.geo.API_KEY")
            }

        /**
         * Each process method strips its own prefix with substring(prefix.length) before
         * splitting, so the prefix length must match the text that ResponseHandler matched.
         */
        protected val upgradePrefix = "upgrade:"
        protected val checkPrefix = "check:"
        protected val adsPrefix = "ads:"
        protected val invalidPrefix = "invalid:"
        protected val exitPrefix = "exit:"
        protected val ratePrefix = "rate:"

        private val marketNames = arrayOf(
            "",
            "Google Play Store",
            "Amazon Appstore",
            "PDASSI",
            "Opera Mobile Store",
            "China"
        )

        /**
         * Queries Parse on the IO dispatcher, then switches to Main to refresh the version label
         * and compare the installed version code with the first returned row. A lower installed
         * code shows an upgrade dialog, and an equal or higher one shows checked_version. An empty
         * list, which only a thrown query produces, resets the label and shows a toast only when
         * notify is set.
         */
        private fun startVersionCheck(statusView: TextView, activity: Activity, notify: Boolean = true) {
            statusView.setText(StringResources.checking_version)
            if (DeviceHelper.isNetworkAvailable(activity)) {
                val packageInfo = activity.packageManager.getPackageInfo(
                    activity.packageName, PackageManager.GET_META_DATA
                )
                CoroutineScope(Dispatchers.IO).launch {
                    val info = try {
                        queryUpdates(packageInfo.packageName, MarketIds.currentMarket())
                    } catch (e: Exception) {
                        emptyList<Triple<String?, Int, Boolean>>()
                    }
                    withContext(Dispatchers.Main) {
                        AppInfoUtils.showAppVersionText(activity, Ids_Res.version, StringResources.version)
                        if (info.isNotEmpty()) {
                            // longVersionCode exists from API 28 and also includes the major
                            // version; earlier releases fall back to the int versionCode.
                            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
                            // When the server has no matching row, queryUpdates returns a
                            // placeholder with version code 0. Any installed code is then at least
                            // as high, so the label reads checked_version.
                            val latest = info.first()
                            if (versionCode < latest.second) {
                                statusView.setText(activity.getString(StringResources.title_upgrade_available))
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle(activity.getString(StringResources.title_upgrade_available))
                                val formatted: String = StringFormatter.format(
                                    activity.getString(StringResources.text_upgrade_available), latest.first, ""
                                )
                                builder.setMessage(formatted)
                                builder.setPositiveButton(activity.getString(StringResources.action_update)) { _, _ ->
                                    val packageName = packageInfo.packageName
                                    // Packages whose name ends in "all" download from addresses
                                    // stored on the server instead of opening a store page. The
                                    // address lookup goes back to IO, and a failure yields null,
                                    // which does nothing.
                                    if (packageName.endsWith("all")) {
                                        CoroutineScope(Dispatchers.IO).launch {
                                        val url = try { getUpdateUrl(packageInfo.packageName, MarketIds.currentMarket()) } catch (e: Exception) { null }
                                        withContext(Dispatchers.Main) {
                                        if (url != null) {
                                            // Addresses are newline-separated, with trailing blank
                                            // lines dropped. A single address opens directly;
                                            // several are offered in a chooser.
                                            val addresses = url.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                                            if (addresses.size == 1) {
                                                openUpdateLink(addresses[0], activity)
                                            } else {
                                                // Each address gets a fixed label chosen by host and
                                                // extension, and unmatched addresses are labelled
                                                // with the URL itself. The second list adds speed
                                                // and install notes per address.
                                                DialogHelper.showDescribedItems(activity, addresses.map {
                                                    when {
                                                        it.contains("lanzouo") && it.endsWith("zip") -> "蓝奏云盘"
                                                        it.contains("lanzouo") && !it.endsWith("zip") -> "蓝奏云盘"
                                                        it.contains("mirror.example") && it.endsWith(".zip") -> "国外官网"
                                                        it.contains("mirror.example") && it.endsWith(".apk") -> "国外官网"
                                                        it.contains("203.0.113.10") && it.endsWith(".zip") -> "国内官网"
                                                        it.contains("203.0.113.10") && it.endsWith(".apk") -> "国内官网"
                                                        else -> it
                                                    }
                                                }.toTypedArray(), addresses.map {
                                                    val desc = mutableListOf<String>()
                                                    if (it.contains("lanzouo")) {
                                                        desc.add("国内速度快")
                                                    }
                                                    if (it.contains("mirror.example")) {
                                                        desc.add("国内速度慢")
                                                    }
                                                    if (it.endsWith(".apk")) {
                                                        desc.add("自动安装")
                                                    }
                                                    if (it.endsWith("zip")) {
                                                        desc.add("解压后安装")
                                                    }
                                                    desc.joinToString(", ")
                                                }.toTypedArray(), StringResources.title_choose_one) {
                                                    // The chooser returns an index into addresses, so
                                                    // the label and description lists must stay in the
                                                    // same order as addresses.
                                                    openUpdateLink(addresses[it], activity)
                                                }
                                            }
                                        }
                                        }
                                        }
                                    } else {
                                        AppInfoUtils.openStorePage(activity, packageInfo.packageName)
                                    }
                                }
                                // A null listener lets the cancel button simply dismiss the
                                // dialog.
                                builder.setNegativeButton(StringResources.action_cancel, null)
                                if (!activity.isFinishing) {
                                    builder.create().show()
                                }
                            } else {
                                statusView.setText(activity.getString(StringResources.checked_version))
                            }
                        } else {
                            statusView.setText(activity.getString(StringResources.button_check_update))
                            if (notify) {
                                ToastHelper.showToast(activity, activity.getString(StringResources.message_check_version_failed))
                            }
                        }
                    }
                }
            } else {
                // Offline, the label goes back to the check-button text without any query being
                // made.
                statusView.setText(activity.getString(StringResources.button_check_update))
                if (notify) {
                    ToastHelper.showToast(activity, activity.getString(StringResources.toast_no_network))
                }
            }
        }

        /**
         * APK links are downloaded in the app after a notice dialog. Any other link, such as an
         * archive, is handed to an ACTION_VIEW handler.
         */
        private fun openUpdateLink(url: String, activity: Activity) {
            if (url.endsWith(".apk")) {
                DialogHelper.showMessageFromResource(activity, StringResources.title_upgrade_version, activity.getString(StringResources.text_upgrade_downloading), StringResources.action_close)
                ApkUpdater(activity).downloadApk(url)
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        /**
         * When the view is missing, nothing is bound. Each tap starts a new check with notify left
         * true, so failures show a toast.
         */
        fun bindVersionView(activity: Activity, id: Int, versionSuffix: Int) {
            val statusView = activity.findViewById<TextView>(id)
            if (statusView != null) {
                statusView.setText(versionSuffix)
                statusView.setOnClickListener {
                    startVersionCheck(statusView, activity)
                }
            }
        }

        /**
         * Blocking Parse query, so it must be called off the main thread, as startVersionCheck
         * does on IO. No matching row yields a single placeholder (null, 0, false) rather than an
         * empty list.
         */
        fun queryUpdates(packageName: String, market: Int): List<Triple<String?, Int, Boolean>> {
            val query = ParseQuery.getQuery<ParseObject>("Update")
            query.whereEqualTo("market", market)
            query.whereEqualTo("packageName", packageName)
            val objects = query.find()
            return if (objects.isNotEmpty()) {
                objects.map {
                    Triple(it.getString("version"), it.getInt("versionCode"), it.getBoolean("forceExit"))
                }
            } else {
                listOf(Triple(null, 0, false))
            }
        }

        /**
         * Returns the url field of the first matching row, or null when none match; it blocks just
         * like queryUpdates.
         */
        fun getUpdateUrl(packageName: String, market: Int): String? {
            val query = ParseQuery.getQuery<ParseObject>("Update")
            query.whereEqualTo("market", market)
            query.whereEqualTo("packageName", packageName)
            val objects = query.find()
            return if (objects.isNotEmpty()) {
                val parseObject = objects[0]
                parseObject.getString("url")
            } else {
                null
            }
        }

        /**
         * The preferences file and the key inside it share the name uniqueIdKey. The first call
         * stores the first eight characters of a random UUID, which is its first hex group, and
         * later calls return the stored value.
         */
        fun getOrCreateUniqueId(context: Context): String {
            val preferences = context.getSharedPreferences(uniqueIdKey, Context.MODE_PRIVATE)
            var uniqueId = preferences.getString(uniqueIdKey, null)
            if (uniqueId != null) {
                return uniqueId
            }
            uniqueId = UUID.randomUUID().toString().take(8)
            saveUniqueId(context, uniqueId)
            return uniqueId
        }

        /**
         * apply() writes asynchronously. Per SharedPreferences, a null id removes the entry, so
         * the next getOrCreateUniqueId call generates a new one.
         */
        fun saveUniqueId(context: Context, uniqueID: String?) {
            val preferences = context.getSharedPreferences(uniqueIdKey, Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString(uniqueIdKey, uniqueID)
            editor.apply()
        }
    }
}
