/*
 * Checks DefaultSettings' range checks at and just past their bounds: -100 °C and 1200 hPa are
 * accepted, 100.5 °C and 799.9 hPa are refused, using the two pairs of validators as named.
 */
package settings

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DefaultSettingsTest {

    @Test
    fun temperatureAndPressureOutsideTheirRangesAreRejected() {
        // The preference messages name -100 to 100 °C and 800 to 1200 hPa.
        assertTrue(DefaultSettings.isValidTemperature(-100.0))
        assertFalse(DefaultSettings.isTemperatureValid(100.5))
        assertTrue(DefaultSettings.isValidAirPressure(1200.0))
        assertFalse(DefaultSettings.isPressureValid(799.9))
    }
}
