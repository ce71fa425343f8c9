/*
 * Base for geocoders: subclasses perform the forward and reverse requests and turn JSON results
 * into Address lists, while this class runs lookups off the main thread and builds display labels.
 * geocoding and reverseGeocoding pass the service and the caller's callback to a background task
 * on the shared AsyncTask thread pool, and report a pool rejection through that same callback.
 * GeocodeResult carries either a JSON result array with a success flag or a failure message, and
 * formatAddress reduces parsed results to one short place label.
 */
package app.minezo

import android.content.Context
import android.location.Address
import android.os.AsyncTask
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONArray
import geo.LatLng2
import java.util.concurrent.RejectedExecutionException

abstract class GeocodingService() : Geocoder {
    abstract fun requestGeocode(address: String): GeocodeResult
    abstract fun requestReverse(location: String): GeocodeResult
    abstract fun parseAddresses(json: JSONArray?, expectSingle: Boolean, reverse: Boolean): List<Address>?

    fun formatAddress(context: Context, results: JSONArray?, expectSingle: Boolean): String? {
        // Any outcome other than exactly one parsed address, including a null list, yields null
        // instead of a label.
        val parsed = parseAddresses(results, true, expectSingle)

        if (parsed == null || parsed.size != 1) {
            return null
        }

        val address = parsed[0]
        return buildAddress(context, address)
    }

    override fun geocoding(context: Context, query: String, callback: (List<Address>?, Exception?) -> Unit) {
        val channel = callback
        val task = SearchTask(this, channel)
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query)
        } catch (e: RejectedExecutionException) {
            // If the pool refuses the task, the callback still fires once, with no addresses and
            // the rejection as the error.
            channel.invoke(null, e)
        }
    }

    override fun reverseGeocoding(
        context: Context,
        location: LatLng2?,
        callback: (String?, String?, Exception?) -> Unit
    ) {
        // A null location returns without starting a task or calling the callback.
        val locationValue = location ?: return
        val channel = callback
        val task = ReverseGeocodeTask(this, channel, context)
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locationValue.toString())
        } catch (e: RejectedExecutionException) {
            channel.invoke(null, null, e)
        }
    }

    class GeocodeResult {
        val results: JSONArray?
        val isSuccess: Boolean
        val message: String?

        constructor(results: JSONArray?, success: Boolean) {
            this.results = results
            this.isSuccess = success
            this.message = null
        }

        /**
         * A message-only result is always a failure and carries no results.
         */
        constructor(message: String?) {
            this.isSuccess = false
            this.message = message
            this.results = null
        }
    }

    companion object {
        // Joins the most specific place name, the admin area and the country
        private fun buildAddress(context: Context, address: Address): String {
            val builder = StringBuilder()
            val separator = context.getString(StringResourceIds.separator_comma)
            val locality = address.locality
            if (!locality.isNullOrBlank()) {
                if (builder.isNotEmpty()) {
                    builder.append(separator)
                }
                builder.append(locality)
            } else {
                val subLocality = address.subLocality
                if (!subLocality.isNullOrBlank()) {
                    if (builder.isNotEmpty()) {
                        builder.append(separator)
                    }
                    builder.append(subLocality)
                } else {
                    val thoroughfare = address.thoroughfare
                    if (!thoroughfare.isNullOrBlank()) {
                        if (builder.isNotEmpty()) {
                            builder.append(separator)
                        }
                        builder.append(thoroughfare)
                    }
                }
            }
            val adminArea = address.adminArea
            if (!adminArea.isNullOrBlank()) {
                if (builder.isNotEmpty()) {
                    builder.append(separator)
                }
                builder.append(adminArea)
            }
            val countryName = address.countryName
            val countryCode = address.countryCode
            if (!countryName.isNullOrBlank()) {
                if (builder.isNotEmpty()) {
                    builder.append(separator)
                }
                builder.append(countryName)
            } else if (!countryCode.isNullOrBlank()) {
                if (builder.isNotEmpty()) {
                    builder.append(separator)
                }
                builder.append(countryCode)
            }
            // When every field above is blank, the feature name becomes the whole label.
            if (builder.isEmpty()) {
                builder.append(address.featureName)
            }
            return builder.toString()
        }
    }
}
