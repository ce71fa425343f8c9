/*
 * Wraps the Parse SDK, plus two plain HTTP calls to the server, behind one object. Blocking
 * helpers such as checkSession, isEmailVerified and the sale lookups run on the caller's thread;
 * the others use the SDK's background calls or queue on the single worker thread and post results
 * through mainHandler to the main thread. The signed-in user is always read live from ParseUser,
 * while the rank is cached and cleared whenever the user changes. Purchases go from a Sale row,
 * through a Purchase row linking it to a user, to licence ends computed from the orders and kept
 * in the settings.
 */
package app.landmark2

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.Logger
import app.store.ActivityCodes
import app.store.PreferenceStore
import app.store.PurchaseRecord
import app.store.PurchaseStatus
import app.store.Subscription
import app.sync.DataKind
import app.sync.MarkerSyncTask
import app.sync.PlanSyncTask
import app.sync.PreferenceSyncTask
import app.text.LocaleScripts
import calendar.StringFormatter
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseSession
import com.parse.ParseUser
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.ImageUrlBuilder
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.Video
import com.dorvodor.photographertools.common.StringResourceIds
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * The app's calls to its Parse server (parse_server_url): the signed-in user and what the server
 * keeps on it (admin, submitter, rank, sessions, email verification), the login prompts in front
 * of the account features, store sales ("Sale") and the orders linked to users ("Purchase"),
 * pictures, videos, published markers and synced rows, and the query cache policy.
 */
object ParseUtils {
    /**
     * Returns whether the session is valid, a reason and the user. A missing, expired or invalid
     * session logs out and returns no user. Other errors keep the user, so a failed check does not
     * sign them out.
     */
    fun checkSession(user: ParseUser): Triple<Boolean, String?, ParseUser?> {
        // Every outcome is returned rather than thrown; only ParseException is caught, and its
        // code decides between signing out and keeping the user.
        return try {
            val query = ParseSession.getQuery()
            query.whereEqualTo("sessionToken", user.sessionToken)
            // find blocks the calling thread; invokeCallback reaches this through
            // validateSessionToken on worker.
            val sessions = query.find()
            if (sessions.isEmpty()) {
                ParseUser.logOut()
                Triple(false, "Session not found on server", null as ParseUser?)
            } else {
                val session = sessions[0]
                val expiresAt = session!!.getDate("expiresAt")
                // A session with no expiresAt is treated as still valid.
                if (expiresAt != null && expiresAt.before(Date())) {
                    ParseUser.logOut()
                    Triple(false, "Session expired", null as ParseUser?)
                } else {
                    Triple(true, null as String?, user)
                }
            }
        } catch (e: ParseException) {
            // 209 is the Parse error code for an invalid session token.
            if (e.code == 209) {
                ParseUser.logOut()
                Triple(false, "Invalid session token", null as ParseUser?)
            } else {
                // The user is kept here, so invokeCallback shows this reason instead of asking for
                // a new login.
                Triple(false, "Error validating session: " + e.message, user)
            }
        }
    }

    fun fetchVideos(locale: Locale): MutableList<Any?>? {
        try {
            val query = ParseQuery.getQuery<ParseObject>("Video")
            // Matches videos tagged with any variant of the locale.
            val locales = LocaleScripts.localeVariants(locale)
            // whereContainedIn matches a row whose locale equals any one of the listed variants.
            query.whereContainedIn("locale", locales)
            val videoObjects = query.find()
            val videos = videoObjects!!.asSequence().map { toViewInfoWrapper(it) }.toMutableList()
            // Returning null on failure lets a caller tell a failed query from a locale that
            // simply has no videos.
            return dedupeViewInfoList(videos)
        } catch (e: ParseException) {
            return null
        }
    }

    fun buildMarker(marker: Marker) {
        Logger.debug("Marker", "Building ${marker.name}")
        // buildModel runs on the caller's thread; the log lines before and after bracket it.
        marker.buildModel()
        Logger.debug("Marker", "Done ${marker.name}")
    }

    /** Sales and order links run one after the other, so an order is recorded before it is linked. */
    private val worker = Executors.newSingleThreadExecutor()

    /**
     * Every result produced on worker is posted through this handler, so those callbacks run on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The rank read by loadUserRank; -1 for none. */
    private var rank = -1

    // ------------------------------------------------------------------ //
    //  The signed-in user
    // ------------------------------------------------------------------ //

    /** The signed-in user, as the Parse SDK keeps it between starts; null when nobody is. */
    @get:JvmName("cachedUser")
    val cachedUser: ParseUser?
        get() = ParseUser.getCurrentUser()

    fun getCachedUser(): ParseUser? = cachedUser

    /** null signs the user out on this device; the rank goes with the user. */
    fun setCachedUser(user: ParseUser?) {
        if (user == null) {
            ParseUser.logOut()
        } else {
            // become switches the SDK's current user to the one holding this session token, so
            // cachedUser returns it from now on.
            ParseUser.become(user.sessionToken)
        }
        // The old user's rank no longer applies; loadUserRank must run again before userRank means
        // anything for the new user.
        rank = -1
    }

    /** Administrators ("admin" on their user) approve, activate and import for everybody. */
    @get:JvmName("isAdminUser")
    val isAdmin: Boolean
        get() = cachedUser?.getBoolean("admin") == true

    /**
     * Same JVM-name arrangement as getCachedUser: the property getter is isAdminUser(), leaving
     * isAdmin() to this function.
     */
    fun isAdmin(): Boolean = isAdmin

    /** Submitters ("submitter" on their user) may publish their markers. */
    fun isSubmitter(): Boolean = cachedUser?.getBoolean("submitter") == true

    /**
     * Whether a user is signed in. With verifiedEmail, an address the server marks unverified
     * fails too; a server that does not verify addresses marks none.
     */
    fun requireUserLogin(verifiedEmail: Boolean): Boolean {
        val user = cachedUser ?: return false
        // Examples: verifiedEmail false needs only a user; true with no emailVerified column
        // passes; true with emailVerified false fails.
        return !verifiedEmail || !user.has("emailVerified") || user.getBoolean("emailVerified")
    }

    /**
     * Runs the callback for a signed-in user. Anybody else is told the feature needs an account
     * (titleRes -1 for no title, messageRes names the feature) and may open the account screen.
     */
    fun requireLogin(context: Context, titleRes: Int, messageRes: Int, callback: () -> Unit) {
        // Only a signed-in user is required here; the address need not be verified.
        if (requireUserLogin(false)) {
            callback()
            return
        }
        val title = if (titleRes != -1) context.getString(titleRes) else null
        // The feature's name fills the placeholder of the generic login-required message.
        val message = StringFormatter.format(context.getString(StringResourceIds.message_login_required), context.getString(messageRes))
        // On this path the callback is not run; the dialog only offers the register screen or
        // closing.
        DialogHelper.showAlertWithListeners(
            context, title, message,
            StringResourceIds.action_login_or_register, { _, _ -> MainActivity.activity.openRegisterScreen() },
            StringResourceIds.action_close, null, -1, null
        )
    }

    /**
     * The explorer features need the explorer subscription, then a signed-in user: without the
     * subscription the upgrade offer opens, without the user the login prompt.
     */
    fun onExplorerAccess(activity: Activity, titleRes: Int, messageRes: Int, callback: () -> Unit) {
        // Any start code other than the explorer's goes to the upgrade check and never reaches the
        // login prompt or the callback.
        if (MainActivity.start != ActivityCodes.Code.explorer()) {
            MainActivity.checkUpgradeAvailable(activity, "explorer")
        } else {
            requireLogin(activity, titleRes, messageRes, callback)
        }
    }

    /** Checks the signed-in user's session on the server; without a user there is none. */
    fun validateSessionToken(): Triple<Boolean, String?, ParseUser?> {
        // Returns without asking the server when nobody is signed in.
        val user = cachedUser ?: return Triple(false, "No user", null)
        return checkSession(user)
    }

    /**
     * Calls back true while the signed-in user's session is still on the server and false once
     * it is gone (ended on another device or with the account). Without an answer it stays silent.
     */
    fun countSessions(callback: (Boolean) -> Unit) {
        // Without a user the callback is never called.
        val user = cachedUser ?: return
        // countInBackground returns at once; the lambda runs when the server answers or fails.
        ParseSession.getQuery()
            .whereEqualTo("sessionToken", user.sessionToken)
            .countInBackground { count, e ->
                if (e == null) {
                    callback(count > 0)
                } else if (e.code == ParseException.INVALID_SESSION_TOKEN) {
                    callback(false)
                }
            }
    }

    /**
     * The user's rank as a contributor of landmarks and camera locations, 0 to 5 ("rank" on the
     * user, given by the administrators; 0 while none is given); -1 while nobody is signed in,
     * negative for a user the administrators barred.
     */
    @get:JvmName("userRankValue")
    val userRank: Int
        get() = rank

    /**
     * The property getter is renamed to userRankValue(), so this function can keep the JVM name
     * getUserRank.
     */
    fun getUserRank(): Int = rank

    /** Reads the rank from the server: at once when wait is true, otherwise in the background. */
    fun loadUserRank(wait: Boolean) {
        val user = cachedUser
        if (user == null) {
            // Clearing here keeps a signed-out device from reporting the previous user's rank.
            rank = -1
            return
        }
        if (wait) {
            try {
                // fetch blocks the calling thread until the server answers; on failure the
                // previous rank stays.
                rank = rankOf(user.fetch())
            } catch (e: ParseException) {
                Logger.error("ParseUtils", "Rank not loaded: " + e.message)
            }
        } else {
            // The background fetch overwrites rank later; until it lands, readers see the old
            // value.
            user.fetchInBackground(GetCallback<ParseUser> { fetched, e ->
                if (e == null) rank = rankOf(fetched)
            })
        }
    }

    /**
     * A user without the column has no rank given yet and reads 0, not -1.
     */
    private fun rankOf(user: ParseUser): Int = if (user.has("rank")) user.getInt("rank") else 0

    /** -1 when no account has the address, 0 while the server marks it unverified, 1 otherwise. */
    fun isEmailVerified(email: String): Int {
        return try {
            // first throws when no account has the address, which lands in the catch; any other
            // error also gives -1.
            val user = ParseUser.getQuery().whereEqualTo("email", email).first
            // A server that never sets emailVerified leaves the column absent, so such an account
            // counts as verified (1).
            if (user.has("emailVerified") && !user.getBoolean("emailVerified")) 0 else 1
        } catch (e: ParseException) {
            -1
        }
    }

    /** Asks the server to mail the address its verification link again (blocking). */
    fun sendVerificationEmail(email: String) {
        val context = PlanItApp.appContext
        try {
            // The endpoint name is appended directly to parse_server_url, so the address is only
            // right when that string ends with a slash.
            val connection = URL(context.getString(R.string.parse_server_url) + "verificationEmailRequest").openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("X-Parse-Application-Id", context.getString(R.string.parse_application_id))
                connection.setRequestProperty("Content-Type", "application/json")
                // use closes the request stream before responseCode is read, which sends the body
                // and waits for the reply.
                connection.outputStream.use { it.write(JSONObject().put("email", email).toString().toByteArray()) }
                // Any failure is only logged; the caller learns nothing of it.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    Logger.error("ParseUtils", "Verification email not sent: " + connection.responseCode)
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            Logger.error("ParseUtils", "Verification email not sent: " + e.message)
        }
    }

    /** The name shown for a marker's author; markers without one show the unknown user. */
    fun getDisplayNameDefault(context: Context, author: String?): String {
        // isNullOrBlank also catches whitespace-only names, so an author of two spaces shows as
        // the unknown user.
        return if (author.isNullOrBlank()) context.getString(StringResourceIds.text_user_unknown) else author
    }

    // ------------------------------------------------------------------ //
    //  Queries
    // ------------------------------------------------------------------ //

    /** Queries go to the server while there is a network and are answered from the cache without one. */
    fun <T : ParseObject> applyNetworkCachePolicy(query: ParseQuery<T>) {
        // The choice is made when this is called; a query set up while offline stays cache-only
        // even if the network returns before it runs.
        query.cachePolicy = if (DeviceHelper.isNetworkAvailable(PlanItApp.appContext)) {
            ParseQuery.CachePolicy.NETWORK_ELSE_CACHE
        } else {
            ParseQuery.CachePolicy.CACHE_ONLY
        }
    }

    /** The server's clock, read from the Date its health check answers with, on the main thread. */
    fun getServerTime(context: Context, callback: (Long) -> Unit) {
        val url = context.getString(R.string.parse_server_url) + "health"
        worker.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // date is the response's Date header in milliseconds, or 0 when there is none; the
                // finally disconnects either way.
                val time = try { connection.date } finally { connection.disconnect() }
                // Without a Date header the callback is never called. The request also waits
                // behind anything already queued on worker.
                if (time > 0) mainHandler.post { callback(time) }
            } catch (e: IOException) {
                Logger.error("ParseUtils", "Server time not read: " + e.message)
            }
        }
    }

    /** A picture stored on the server ("Picture" by name; the app lists them as SERVER:name). */
    fun fetchPictureByName(name: String, callback: (ParseObject?) -> Unit) {
        ParseQuery.getQuery<ParseObject>("Picture")
            .whereEqualTo("name", name.removePrefix("SERVER:"))
            .getFirstInBackground { picture, e ->
                if (e == null) callback(picture)
            }
    }

    /**
     * Finds the published marker's row ("Marker", the marker's own row or the one with its sid),
     * lets change edit it, then deletes it when change returns true and saves it otherwise. The
     * callback hears whether that reached the server.
     */
    fun fetchMarkerWithCallback(marker: Marker, change: (ParseObject) -> Boolean, callback: ((Boolean) -> Unit)?) {
        val row = marker.`object` as? ParseObject
        // A marker holding its row is found by objectId; otherwise the sid column is matched and
        // the first row with that sid is used.
        val query = if (row != null) {
            ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("objectId", row.objectId)
        } else {
            ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("sid", marker.sid)
        }
        query.getFirstInBackground { found, e ->
            if (e != null) {
                callback?.invoke(false)
            } else if (change(found)) {
                found.deleteInBackground { error -> callback?.invoke(error == null) }
            } else {
                found.saveInBackground { error -> callback?.invoke(error == null) }
            }
        }
    }

    /**
     * The user's published markers ("Marker" rows with their authorID that are active, the ones
     * countActiveMarkers counts), read-only, on the main thread; null without a user or an answer.
     * An administrator's list also holds the markers waiting for approval, which its
     * pending_approval_list approves.
     */
    fun fetchUserMarkers(user: ParseUser?, callback: (List<Marker>?) -> Unit) {
        if (user == null) {
            callback(null)
            return
        }
        worker.execute {
            val markers = try {
                val rows = ArrayList<ParseObject>()
                // Pages of 100 are read until one comes back short: 250 rows take pages of 100,
                // 100 and 50, and exactly 200 take a third, empty page.
                do {
                    val own = ParseQuery.getQuery<ParseObject>("Marker")
                        .whereEqualTo("authorID", user.objectId)
                        .whereEqualTo("active", true)
                    // isAdmin is read again for each page and comes from the signed-in user, not
                    // from the user passed in.
                    val query = if (isAdmin()) ParseQuery.or(listOf(own, ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("active", false))) else own
                    val page = query
                        .setSkip(rows.size)
                        .setLimit(100)
                        .find()
                    rows.addAll(page)
                } while (page.size == 100)
                // Conversion also runs on worker, so toMarker's column copying stays off the main
                // thread.
                rows.map { toMarker(it) }
            } catch (e: ParseException) {
                // Any failure drops the pages already read; the callback gets null, not a partial
                // list.
                null
            }
            mainHandler.post { callback(markers) }
        }
    }

    /** A published marker's row, whose columns carry the marker's property names, as a read-only Marker (active once approved). */
    fun toMarker(row: ParseObject): Marker {
        val json = JSONObject()
        // Every column is copied under its own name, so the marker takes whichever properties
        // those names match.
        for (key in row.keySet()) {
            json.put(key, row.get(key))
        }
        val marker = ImageUrlBuilder.markerFromJson(json, true)
        // These are set after the JSON parse, so they always come from the row itself whatever
        // markerFromJson did with those keys.
        marker.`object` = row
        marker.author = row.getString("author")
        marker.active = row.getBoolean("active")
        // updatedAt is kept as epoch milliseconds.
        marker.updatedAt = row.updatedAt.time
        return marker
    }

    /** A published marker that is not active (waiting for approval or deactivated) is flagged. */
    fun isMarkerFlagged(marker: Marker): Boolean = marker.isReadonly && !marker.active

    /** The author's active published markers on the server; -1 when they cannot be counted. */
    fun countActiveMarkers(authorId: String?): Int {
        if (authorId == null) return -1
        return try {
            // count blocks the calling thread, as do the other counts below.
            ParseQuery.getQuery<ParseObject>("Marker")
                .whereEqualTo("authorID", authorId)
                .whereEqualTo("active", true)
                .count()
        } catch (e: ParseException) {
            -1
        }
    }

    fun countPlanUserData(user: ParseUser?): Int = countUserData(user, DataKind.Plan)

    /**
     * Both counts share countUserData and differ only in the DataKind they pass.
     */
    fun countMarkerUserData(user: ParseUser?): Int = countUserData(user, DataKind.Marker)

    /** The user's synced rows of one kind ("UserData"); -1 when they cannot be counted. */
    private fun countUserData(user: ParseUser?, kind: DataKind): Int {
        if (user == null) return -1
        return try {
            ParseQuery.getQuery<ParseObject>("UserData")
                .whereEqualTo("user", user)
                .whereEqualTo("type", kind.ordinal)
                .count()
        } catch (e: ParseException) {
            -1
        }
    }

    /**
     * Deleting the account: the signed-in user's synced rows ("UserData") and then the user on the
     * server, in the background; with nobody signed in there is nothing to delete. The callback, on the main thread, gets the error or null.
     */
    fun deleteLocalDataAsync(callback: (Exception?) -> Unit) {
        // The user is captured before queuing, so a sign-out in between still deletes the account
        // that was signed in when this was called.
        val user = cachedUser
        worker.execute {
            val error = try {
                if (user != null) {
                    // Rows go first while the user still exists; if deleting them fails, the catch
                    // skips user.delete() and the account stays.
                    ParseObject.deleteAll(ParseQuery.getQuery<ParseObject>("UserData").whereEqualTo("user", user).find())
                    user.delete()
                }
                // With nobody signed in this counts as success, and the callback gets null.
                null
            } catch (e: ParseException) {
                e
            }
            mainHandler.post { callback(error) }
        }
    }

    /** Uploads the settings to the user's "UserData" or downloads them, as the user chooses. */
    fun showSyncSettingsDialog(activity: Activity, callback: (Boolean, Int) -> Unit) {
        val items = arrayOf(
            activity.getString(StringResourceIds.text_sync_option_upload),
            activity.getString(StringResourceIds.text_sync_option_download)
        )
        // Only the second item (download) passes true; cancelling runs nothing.
        DialogHelper.showItemsWithNegative(activity, items, StringResourceIds.text_settings, { which ->
            PreferenceSyncTask(activity, callback, which == 1).execute()
        }, StringResourceIds.action_cancel)
    }

    /**
     * Runs the callback while the server still holds the signed-in user's session. A session that
     * is gone asks for a new login under titleRes; a check that got no answer says why.
     */
    fun invokeCallback(activity: Activity, titleRes: Int, callback: () -> Unit) {
        worker.execute {
            // validateSessionToken blocks on the server, hence worker; the dialog work is posted
            // back to the main thread.
            val (valid, reason, user) = validateSessionToken()
            mainHandler.post {
                if (valid) {
                    callback()
                } else {
                    // A null user means the session is gone, so a new login is asked for; a kept
                    // user means the check itself failed, and its reason is shown.
                    val message = if (user == null) activity.getString(StringResourceIds.message_relogin_required) else reason
                    DialogHelper.showMessageFromResource(activity, titleRes, message, StringResourceIds.action_close)
                }
            }
        }
    }

    /** Syncs the markers with the user's "UserData" rows the way the user picks (see showSyncOptions). */
    fun showSyncMarkersDialog(activity: Activity, callback: () -> Unit) {
        showSyncOptions(activity, StringResourceIds.title_sync_user_markers) { mirror, pruneServer ->
            MarkerSyncTask(activity, callback, false, mirror, pruneServer, false).execute()
        }
    }

    /** Syncs the plans and their tasks with the user's "UserData" rows the way the user picks. */
    fun showSyncPlansDialog(activity: Activity, callback: () -> Unit) {
        showSyncOptions(activity, StringResourceIds.title_sync_user_plans) { mirror, pruneServer ->
            PlanSyncTask(activity, callback, false, mirror, pruneServer, false).execute()
        }
    }

    /**
     * Upload: the server keeps this device's items only (pruneServer). Download: this device
     * keeps the server's only (mirror). Both ways: each side gets what it lacks and, for an item
     * on both, the newer copy wins.
     */
    private fun showSyncOptions(activity: Activity, titleRes: Int, sync: (Boolean, Boolean) -> Unit) {
        val items = arrayOf(
            activity.getString(StringResourceIds.text_sync_option_upload),
            activity.getString(StringResourceIds.text_sync_option_download),
            activity.getString(StringResourceIds.text_sync_option_two_way)
        )
        DialogHelper.showItemsWithNegative(activity, items, titleRes, { which ->
            sync(which == 1, which == 0)
        }, StringResourceIds.action_cancel)
    }

    // ------------------------------------------------------------------ //
    //  Sales and purchases
    // ------------------------------------------------------------------ //

    /**
     * Records a store sale in "Sale" with the fields the administrators' sales import writes,
     * unless a sale with its order number is there already. A negative fee is not known yet and
     * is left out.
     */
    fun findSaleAndCreate(orderNo: String?, app: String, currency: String, amount: Double, fee: Double, deviceId: String?, sku: String?, orderDate: String, token: String?) {
        // Without an order number nothing is recorded and nothing is logged.
        if (orderNo == null) return
        worker.execute {
            try {
                // The lookup counts rows of every type, so a refund row with this number also
                // keeps the sale from being written.
                val found = ParseQuery.getQuery<ParseObject>("Sale").whereEqualTo("order_no", orderNo).count()
                if (found == 0) {
                    // Numbers follow the device's default locale with exactly two decimals: 4.5
                    // gives "4.50" and 1234.5 gives "1,234.50" under an English locale.
                    val nf = NumberFormat.getNumberInstance()
                    nf.maximumFractionDigits = 2
                    nf.minimumFractionDigits = 2
                    val sale = ParseObject("Sale")
                    sale.put("order_no", orderNo)
                    sale.put("original_order_no", orderNo)
                    sale.put("device_id", deviceId ?: "")
                    sale.put("amount", nf.format(amount))
                    // Example: fee -1 leaves the column out, while fee 0 writes "0.00".
                    if (fee >= 0) sale.put("fee", nf.format(fee))
                    // Type P, unlike the R rows that isRefunded and getPurchaseStatus look for.
                    sale.put("type", "P")
                    sale.put("payment_method", "Google")
                    sale.put("order_date", orderDate)
                    sale.put("app", app)
                    sale.put("currency", currency)
                    sale.put("sku", sku ?: "")
                    sale.put("purchase_token", token ?: "")
                    sale.save()
                }
            } catch (e: ParseException) {
                Logger.error("ParseUtils", "Sale $orderNo not recorded: " + e.message)
            }
        }
    }

    /** Whether the order was refunded (a sale of type R with its number). */
    @Throws(ParseException::class)
    fun isRefunded(orderNo: String?): Boolean {
        // Blocking; a ParseException reaches the caller, as linkOrder relies on.
        return ParseQuery.getQuery<ParseObject>("Sale")
            .whereEqualTo("order_no", orderNo)
            .whereEqualTo("type", "R")
            .count() > 0
    }

    /**
     * Where an order number stands: not found, refunded, bought for another product than sku's
     * (when sku is given), waiting for approval while the sale names no product yet (an Alipay
     * payment whose remark the import could not read), or purchased.
     */
    fun getPurchaseStatus(orderNo: String, sku: String?): PurchaseStatus {
        return try {
            val sales = ParseQuery.getQuery<ParseObject>("Sale").whereEqualTo("order_no", orderNo).find()
            // The product is read from the first non-refund row; with only refund rows it is null,
            // but the refund branch below answers first.
            val sale = sales.firstOrNull { it.getString("type") != "R" }
            val saleSku = sale?.getString("sku")
            // Branch order matters: a refunded order reports REFUNDED even with a matching sku,
            // and an empty sale sku is pending before any comparison of skus.
            when {
                sales.isEmpty() -> PurchaseStatus.ORDER_NOT_FOUND
                sales.any { it.getString("type") == "R" } -> PurchaseStatus.REFUNDED
                saleSku.isNullOrEmpty() -> PurchaseStatus.PURCHASED_PENDING_APPROVAL
                // Products, not SKUs, are compared, so two SKUs of the same product count as a
                // match.
                sku != null && PreferenceStore.productOf(saleSku) != PreferenceStore.productOf(sku) -> PurchaseStatus.WRONG_SKU
                else -> PurchaseStatus.PURCHASED
            }
        } catch (e: ParseException) {
            Logger.error("ParseUtils", "Order $orderNo not looked up: " + e.message)
            // A failed lookup reads as not found, the same as an unknown order.
            PurchaseStatus.ORDER_NOT_FOUND
        }
    }

    /**
     * Links the order to the user ("Purchase": userID and the order's sale). The callback gets 0
     * once the order is the user's, a string resource (to format with the order number) when the
     * order is unknown, refunded or another user's, or the server's code and message. refresh
     * asks the server again instead of the cached answer.
     */
    fun fetchPurchasesForUser(orderNo: String, userId: String, refresh: Boolean, callback: (Int, String?) -> Unit) {
        worker.execute {
            val result = try {
                Pair(linkOrder(orderNo, userId, refresh), null)
            } catch (e: ParseException) {
                Pair(e.code, e.message)
            }
            // result.first is 0, a string resource from linkOrder or a ParseException code; the
            // message is set only in the last case.
            mainHandler.post { callback(result.first, result.second) }
        }
    }

    /** After a purchase: links the store's order to the signed-in user. */
    fun fetchPurchasesByOrder(userId: String, orderNo: String?, refresh: Boolean, callback: (Int, String?) -> Unit) {
        // A null order number calls nothing back.
        if (orderNo != null) fetchPurchasesForUser(orderNo, userId, refresh, callback)
    }

    private fun linkOrder(orderNo: String, userId: String, refresh: Boolean): Int {
        val query = ParseQuery.getQuery<ParseObject>("Sale")
            .whereEqualTo("order_no", orderNo)
            .whereNotEqualTo("type", "R")
        // Without refresh the sale may come from the local cache, so a sale imported since the
        // last query can stay unseen until refresh is true.
        if (!refresh) query.cachePolicy = ParseQuery.CachePolicy.CACHE_ELSE_NETWORK
        val sale = query.find().firstOrNull() ?: return StringResourceIds.message_order_not_found
        // isRefunded's query keeps the SDK's default cache policy, unlike the sale lookup above.
        if (isRefunded(orderNo)) return StringResourceIds.message_order_refunded
        val purchases = ParseQuery.getQuery<ParseObject>("Purchase").whereEqualTo("order", sale).find()
        // A link to another user wins, even if this user is linked as well.
        if (purchases.any { it.getString("userID") != userId }) return StringResourceIds.message_order_number_taken
        // A link that already exists for this user is left as it is, so repeating the call adds no
        // second row and still returns 0.
        if (purchases.isEmpty()) {
            val purchase = ParseObject("Purchase")
            purchase.put("userID", userId)
            purchase.put("order", sale)
            purchase.save()
        }
        return 0
    }

    /** The user's purchases (PurchaseLoadTask), oldest first; null when they cannot be loaded. */
    fun fetchUserDataAsync(context: Context, userId: String, callback: (ArrayList<PurchaseRecord>?) -> Unit) {
        PurchaseLoadTask(context, userId, callback).execute()
    }

    /** The name of a SKU's product; an unknown SKU shows as it is. */
    fun getSkuDisplayName(context: Context, sku: String): String {
        // Example: "x_ios" is cut to "x" before productOf, so it names the same product as "x".
        val subscription = Subscription.findBySku(context, PreferenceStore.productOf(sku.removeSuffix("_ios")))
        return if (subscription != null) context.getString(subscription.titleRes) else sku
    }

    /** Points added to a model order, in days: the model costs a fifth of the explorer for every term. */
    fun scaleDays(points: Int): Int = points * 5

    /** Points added to an explorer order are days. */
    fun identity(points: Int): Int = points

    /** The ephemeris is bought once: the newest order keeps it, with no end unless the order has one. */
    fun applyEphemerisPurchases(context: Context, orders: List<PurchaseRecord>) {
        // orders are oldest first, so the last one is the newest.
        val order = orders.lastOrNull() ?: return
        // An order without an expiry stores Long.MAX_VALUE as the licence end.
        storeLicense(context, "ephemeris", order.orderNo, order.expireDate?.time ?: Long.MAX_VALUE)
    }

    fun applyModelPurchases(context: Context, userId: String, orders: List<PurchaseRecord>) {
        // Example: 3 extra points on a model order add 15 days; on an explorer order they add 3.
        applySubscriptionPurchases(context, userId, "model", orders) { scaleDays(it) }
    }

    fun applyExplorerPurchases(context: Context, userId: String, orders: List<PurchaseRecord>) {
        applySubscriptionPurchases(context, userId, "explorer", orders) { identity(it) }
    }

    /**
     * Only the signed-in user's orders license this device. Orders, oldest first, follow one
     * another: each runs its SKU's term plus its points from its order date, or from the end of
     * the one before while that runs on. An order whose sale carries an expiry ends there.
     */
    private fun applySubscriptionPurchases(context: Context, userId: String, product: String, orders: List<PurchaseRecord>, days: (Int) -> Int) {
        // Orders of another user, or with nobody signed in, change nothing, not even an already
        // stored licence.
        if (cachedUser?.objectId != userId) return
        var expiry: Date? = null
        var orderNo: String? = null
        for (order in orders) {
            // Orders without a date, without a SKU or with an unknown SKU are skipped and leave
            // the chain as it was.
            val orderDate = order.orderDate ?: continue
            val subscription = Subscription.findBySku(context, order.sku ?: continue) ?: continue
            val calendar = Calendar.getInstance()
            val end = expiry
            // Example for explorer orders: a 12-month order on 1 Jan with 10 points ends 11 Jan
            // next year; a 1-month order bought 1 Jun starts from that end and runs to 11 Feb.
            calendar.time = if (end != null && end.after(orderDate)) end else orderDate
            calendar.add(Calendar.MONTH, subscription.durationMonths)
            calendar.add(Calendar.DAY_OF_MONTH, days(order.extra))
            // A sale's own expiry replaces the computed end, and the next order chains from that
            // date.
            expiry = order.expireDate ?: calendar.time
            orderNo = order.orderNo
        }
        // The last counted order's number is stored with the end; when no order counts, nothing is
        // stored.
        if (expiry != null) storeLicense(context, product, orderNo, expiry.time)
    }

    /** Keeps the product's order number and licence end in the settings and applies them. */
    private fun storeLicense(context: Context, product: String, orderNo: String?, expiry: Long) {
        // Without a subscription for the product nothing is stored.
        val subscription = Subscription.findBySku(context, product) ?: return
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(subscription.orderNoKey, orderNo)
            .putLong(subscription.licenseCode, expiry)
            .apply()
        // apply updates the in-memory preferences at once, before the disk write, so the new
        // values are already readable when the sync runs.
        PreferenceStore.syncSubscription(context, subscription)
    }

    // ------------------------------------------------------------------ //
    //  Videos
    // ------------------------------------------------------------------ //

    /** A "Video" row as the help lists it: its title and address. */
    private fun toViewInfoWrapper(video: ParseObject): Video = Video(video)

    /** A video tagged with several variants of the locale is listed once. */
    private fun dedupeViewInfoList(videos: MutableList<Video>): MutableList<Any?> =
        videos.distinctBy { it.url }.toMutableList()
}
