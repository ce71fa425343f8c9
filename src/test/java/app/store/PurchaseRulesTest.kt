/*
 * Checks the purchase rules that ActivityCodes and PreferenceStore read from the default shared
 * preferences: a store confirmation time per product, a boolean flag, and a recorded order number
 * with its expiry. Each test writes those keys with commit(), which writes synchronously, then
 * reads the resulting status, licence or main screen layout.
 */
package app.store

import android.preference.PreferenceManager
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseRulesTest {
    private val context = PlanItApp.appContext
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val day = 24L * 60 * 60 * 1000
    /**
     * Taken once; every time written below is an offset from it.
     */
    private val now = System.currentTimeMillis()

    @Test
    fun subscriptionLapsesThirtyDaysAfterTheStoreLastConfirmedIt() {
        val registry = ActivityCodes(context)
        // The explorer long is the last confirmation, 29 days ago; ephemeris is a flag.
        preferences.edit().putLong("explorer", now - 29 * day).putBoolean("ephemeris", true).commit()
        // explorer_annual is PURCHASED from the explorer key alone, the only explorer entry
        // written.
        assertEquals(PurchaseStatus.PURCHASED, registry.statusOf("explorer_annual"))
        assertEquals(PurchaseStatus.PURCHASED, registry.statusOf("ephemeris"))

        // 31 days is past the 30-day limit; model has no key at all.
        preferences.edit().putLong("explorer", now - 31 * day).commit()
        assertEquals(PurchaseStatus.ORDER_NOT_FOUND, registry.statusOf("explorer"))
        assertEquals(PurchaseStatus.ORDER_NOT_FOUND, registry.statusOf("model"))
    }

    @Test
    fun recordedOrderIsALicenceUntilItExpires() {
        val registry = ActivityCodes(context)
        // The model order and its expiry key, set one day ahead.
        preferences.edit().putString("modelOrderNo", "GPA.1234-5678-9012-34567").putLong("3AA", now + day).commit()
        assertTrue(PreferenceStore.hasValidLicense(registry.find("model")!!, "model"))
        // No explorer order was written.
        assertFalse(PreferenceStore.hasValidLicense(registry.find("explorer")!!, "explorer"))

        preferences.edit().putLong("3AA", now - day).commit()
        assertFalse(PreferenceStore.hasValidLicense(registry.find("model")!!, "model"))
    }

    @Test
    fun storeConfirmationUnlocksTheProductOnTheMainScreen() {
        // Starts from -1 so that the change to model's code shows.
        MainActivity.layout = -1
        PreferenceStore.setSubscribed("model_annual")
        assertEquals(ActivityCodes.Code.model(), MainActivity.layout)

        // Model's confirmation is now 31 days old, so the sync takes the product away again and
        // layout returns to -1.
        preferences.edit().putLong("model", now - 31 * day).commit()
        PreferenceStore.syncSubscription(context, Subscription.findBySku(context, "model"))
        assertEquals(-1, MainActivity.layout)
    }

    @Test
    fun orderNumbersOfAnotherFormAreRefused() {
        // Trims the text, takes the number out of it and upper-cases its prefix.
        assertEquals("GPA.1234-5678-9012-34567", PreferenceStore.parseOrderNumber(" order gpa.1234-5678-9012-34567 "))
        assertNull(PreferenceStore.parseOrderNumber("thank you"))
        // Too short to match the form of the parsed number above.
        assertFalse(PreferenceStore.isValidOrderNumber(context, "GPA.1234-5678"))
    }
}
