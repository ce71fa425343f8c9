/*
 * A one-method callback interface that is notified of time-zone changes.
 */
package timezone

/** Told by TimeUtils when the app's time zone changes. */
interface SkyConfig {
    fun changed()
}
