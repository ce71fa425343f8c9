package timezone

import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test

class TimeZoneResolverTest {

    @Test
    fun offlineZoneComesFromTheMapAndChinaIsOneZone() {
        // Tokyo lies in Asia/Tokyo on the offline map; Urumqi lies inside the China geofence,
        // which the resolver answers with Asia/Shanghai before the map is asked.
        assertEquals("Asia/Tokyo", TimeZoneResolver.getTimeZoneAt(LatLng2(35.68, 139.69)).id)
        assertEquals("Asia/Shanghai", TimeZoneResolver.getTimeZoneAt(LatLng2(43.83, 87.62)).id)
    }
}
