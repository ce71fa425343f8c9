package app.landmark2

import android.os.Looper
import app.store.PurchaseStatus
import com.dorvodor.photographertools.common.StringResourceIds
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 64, adding an order number to "My purchases", against the app's Parse server (server/start.sh
 * starts it; .ci/run does so before the tests). The server's database outlives a run, so every
 * name is new.
 */
@RunWith(RobolectricTestRunner::class)
class OrderLinkTest {
    private val run = System.nanoTime().toString(36)

    private fun signUp(name: String): ParseUser {
        val user = ParseUser()
        user.username = name + run
        user.setPassword("secret-$run")
        user.email = "$name$run@example.com"
        user.signUp()
        return user
    }

    private fun <T> await(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        error("the Parse server did not answer")
    }

    @Test
    fun orderRecordedAfterAPurchaseBelongsToTheFirstUserWhoAddsIt() {
        val order = "GPA.$run"
        ParseUser.logOut()
        assertEquals(PurchaseStatus.ORDER_NOT_FOUND, ParseUtils.getPurchaseStatus(order, null))
        ParseUtils.findSaleAndCreate(order, "photographertools", "USD", 5.99, -1.0, "device", "model_annual", "2026-01-02 03:04:05", "token")

        val buyer = signUp("buyer")
        assertTrue(ParseUtils.requireUserLogin(false))
        var code: Int? = null
        ParseUtils.fetchPurchasesForUser(order, buyer.objectId, true) { c, _ -> code = c }
        assertEquals(0, await { code })
        assertEquals(PurchaseStatus.PURCHASED, ParseUtils.getPurchaseStatus(order, "model"))
        assertEquals(PurchaseStatus.WRONG_SKU, ParseUtils.getPurchaseStatus(order, "explorer"))

        ParseUser.logOut()
        assertFalse(ParseUtils.requireUserLogin(false))
        val other = signUp("other")
        code = null
        ParseUtils.fetchPurchasesForUser(order, other.objectId, true) { c, _ -> code = c }
        assertEquals(StringResourceIds.message_order_number_taken, await { code })
    }
}
