// Stand-in for the Tencent location search SDK's client (not served by any registry here). It
// sends each request to the place web service whose base URL the app's string resource
// url_tencent_search names (the stand-in stubs/servers/geocode.js), parses the JSON answer into
// the result objects and reports it on the main thread. The privacy consent
// (TencentMapInitializer.setAgreePrivacy) must be given first.
package com.tencent.lbssearch

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.param.SuggestionParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SuggestionResultObject
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class TencentSearch(context: Context) {
    private val baseUrl: String = context.getString(
        context.resources.getIdentifier("url_tencent_search", "string", context.packageName))

    /** Places whose name or address holds the keyword (/ws/place/v1/suggestion). */
    fun suggestion(param: SuggestionParam, listener: HttpResponseListener<BaseObject>) =
        request("/ws/place/v1/suggestion?" + param.query(), listener) { json ->
            SuggestionResultObject().apply {
                val list = json.optJSONArray("data")
                data = (0 until (list?.length() ?: 0)).map { i ->
                    val item = list!!.getJSONObject(i)
                    val location = item.getJSONObject("location")
                    SuggestionResultObject.SuggestionData(
                        item.optString("title"), item.optString("address"), item.optString("province"),
                        item.optString("city"), item.optString("district"), item.optString("adcode"),
                        LatLng(location.getDouble("lat"), location.getDouble("lng")))
                }
            }
        }

    /** The address of a point (/ws/geocoder/v1). */
    fun geo2address(param: Geo2AddressParam, listener: HttpResponseListener<BaseObject>) =
        request("/ws/geocoder/v1/?" + param.query(), listener) { json ->
            Geo2AddressResultObject().apply {
                val result = json.optJSONObject("result") ?: JSONObject()
                val parts = result.optJSONObject("address_component")
                this.result = Geo2AddressResultObject.ReverseAddressResult(
                    result.optString("address"),
                    parts?.let {
                        Geo2AddressResultObject.AddressComponent(
                            it.optString("nation"), it.optString("province"), it.optString("city"),
                            it.optString("district"))
                    })
            }
        }

    private fun request(path: String, listener: HttpResponseListener<BaseObject>, parse: (JSONObject) -> BaseObject) {
        val main = Handler(Looper.getMainLooper())
        if (!TencentMapInitializer.getAgreePrivacy()) {
            val e = IllegalStateException("privacy agreement not accepted")
            main.post { listener.onFailure(-1, e.message!!, e) }
            return
        }
        Thread {
            var code = -1
            try {
                // Requests here carry no key parameter, unlike the Tencent search SDK, which sends
                // the app key that it reads from the manifest with every request.
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                code = connection.responseCode
                if (code != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP $code")
                val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                val answer = parse(json).apply {
                    status = json.optInt("status", -1)
                    message = json.optString("message")
                }
                main.post { listener.onSuccess(code, answer) }
            } catch (e: Exception) {
                main.post { listener.onFailure(code, e.toString(), e) }
            }
        }.start()
    }
}
