package app.landmark2

import app.datetime.Logger
import app.text.LocaleScripts
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseSession
import com.parse.ParseUser
import com.solriza.photo.entity.Marker
import java.util.Date
import java.util.Locale

object ParseUtils {
    /**
     * Returns whether the session is valid, a reason and the user. A missing, expired or invalid
     * session logs out and returns no user. Other errors keep the user, so a failed check does not
     * sign them out.
     */
    fun checkSession(user: ParseUser): Triple<Boolean, String?, ParseUser?> {
        return try {
            val query = ParseSession.getQuery()
            query.whereEqualTo("sessionToken", user.sessionToken)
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
                Triple(false, "Error validating session: " + e.message, user)
            }
        }
    }

    fun fetchVideos(locale: Locale): MutableList<Any?>? {
        try {
            val query = ParseQuery.getQuery<ParseObject>("Video")
            // Matches videos tagged with any variant of the locale.
            val locales = LocaleScripts.localeVariants(locale)
            query.whereContainedIn("locale", locales)
            val videoObjects = query.find()
            val videos = videoObjects!!.asSequence().map { toViewInfoWrapper(it) }.toMutableList()
            return dedupeViewInfoList(videos)
        } catch (e: ParseException) {
            return null
        }
    }

    fun buildMarker(marker: Marker) {
        Logger.debug("Marker", "Building ${marker.name}")
        marker.buildModel()
        Logger.debug("Marker", "Done ${marker.name}")
    }
}
