/*
 * Implements geocoding with the Tencent location search SDK. Forward lookups use keyword
 * suggestions limited to the region "中国", and reverse lookups request an address for a coordinate.
 * Results arrive asynchronously through SDK listeners and go to the caller's callback, with SDK
 * failures wrapped in IllegalStateException. Suggestions become Address objects, and reverse
 * results are flattened into one string by formatAddress.
 */
package map.geocode

import android.content.Context
import android.location.Address
import app.minezo.Geocoder
import app.minezo.NoError
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.param.SuggestionParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SuggestionResultObject
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import geo.LatLng2
import java.util.Locale

class TencentGeocoder : Geocoder {
    override fun geocoding(ctx: Context, query:String, callback: (List<Address>?, Exception?) -> Unit) {
        // Privacy consent is set on every call, before the search object is created.
        TencentMapInitializer.setAgreePrivacy(true)

        val tencentSearch = TencentSearch(ctx)
        val param = SuggestionParam().keyword(query)
        param.region("中国")
        param.regionFix(false)
        tencentSearch.suggestion(
            param,
            object : HttpResponseListener<BaseObject> {
                override fun onSuccess(i: Int, obj: BaseObject?) {
                    if (obj is SuggestionResultObject) {
                        val response = obj as SuggestionResultObject
                        if(response.isStatusOk) {
                            val data = response.data
                            val addresses = data.toAddressList()
                            // This success path passes a NoError instance rather than null, and so
                            // does the fallback below, so only the address list tells them apart.
                            callback(addresses, NoError())
                            return
                        }
                    }

                    // Reached when the result is of another type or its status is not OK.
                    callback(null, NoError())
                }

                override fun onFailure(i: Int, s: String, throwable: Throwable) {
                    callback(null, IllegalStateException(s, throwable))
                }
            }
        )
    }

    override fun reverseGeocoding(ctx: Context, latLng: LatLng2?, callback: (String?, String?, Exception?) -> Unit) {
        // With a null coordinate no request is made and the callback is never called.
        latLng?.let {
            val param = Geo2AddressParam().
            location(LatLng(latLng.latitude, latLng.longitude))
            param.getPoi(true)
            val tencentSearch = TencentSearch(ctx)
            tencentSearch.geo2address(param, object :
                HttpResponseListener<BaseObject> {
                override fun onSuccess(i: Int, `object`: BaseObject?) {
                    if (`object` != null) {
                        val obj = `object` as Geo2AddressResultObject
                        if (obj.isStatusOk) {
                            // The first value is the joined address from formatAddress, and the
                            // second is only the nation, which may be null.
                            callback(obj.result.formatAddress(), obj.result.address_component?.nation, null)
                        } else {
                            // A non-OK status or a null response yields empty strings and a null
                            // error, unlike onFailure, which sends nulls and an exception.
                            callback("", "", null)
                        }
                    } else {
                        callback("", "", null)
                    }
                }

                override fun onFailure(i: Int, s: String, throwable: Throwable) {
                    callback(null, null, IllegalStateException(s, throwable))
                }
            })
        }
    }

    private fun List<SuggestionResultObject.SuggestionData>.toAddressList() =
        map {
            it.toAddress()
        }

    /**
     * Each suggestion maps to an Address with a fixed CN country code, with the adcode stored in
     * postalCode and the title in featureName.
     */
    private fun SuggestionResultObject.SuggestionData.toAddress(): Address =
        Address(Locale.CHINA).apply {
            countryCode = "CN"
            adminArea = this@toAddress.province
            locality = this@toAddress.city
            subLocality = this@toAddress.district
            postalCode = this@toAddress.adcode
            featureName = this@toAddress.title
            setAddressLine(0, this@toAddress.address)
            // Suggestion coordinates are converted out of GCJ-02 with LatLng2.fromGcj02 before
            // being stored.
            val converted = LatLng2.fromGcj02(this@toAddress.latLng.latitude, this@toAddress.latLng.longitude)
            latitude = converted.latitude
            longitude = converted.longitude
        }

    /**
     * Joins nation, province, city and district with no separator, skipping missing parts and
     * skipping a city equal to its province so that name appears once. Without components, the
     * result's plain address is used.
     */
    private fun Geo2AddressResultObject.ReverseAddressResult.formatAddress(): String {
        val sb = StringBuilder()
        if(this.address_component != null) {
            this.address_component.nation?.let {
                sb.append(it)
            }

            this.address_component.province?.let {
                sb.append(it)
            }

            this.address_component.city?.let {
                if (this.address_component.city != this.address_component.province) {
                    sb.append(it)
                }
            }

            this.address_component.district?.let{
                sb.append(it)
            }
        } else {
            sb.append(this.address)
        }

        return sb.toString()
    }
}
