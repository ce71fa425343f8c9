/*
 * Records a sale for a fresh order number, then signs up a buyer who claims it. It checks the
 * status that order gives for two products and opens My purchases for that buyer. Finally a second
 * user tries the same order. The purchase fetch reports through a callback, and await polls the
 * main looper until that callback or the list has produced a value.
 */
package app.landmark2

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.store.PurchaseStatus
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.list.PurchasedItemListActivity
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Adding an order number to "My purchases" and the list that screen shows, against the app's Parse server (server/start.sh
 * starts it; .ci/run does so before the tests). The server's database outlives a run, so every
 * name is new.
 */
@RunWith(RobolectricTestRunner::class)
class OrderLinkTest {
    /**
     * The nanosecond clock in base 36, a short suffix for this run's names and order number.
     */
    private val run = System.nanoTime().toString(36)

    private fun signUp(name: String): ParseUser {
        val user = ParseUser()
        user.username = name + run
        user.setPassword("secret-$run")
        user.email = "$name$run@example.com"
        user.signUp()
        return user
    }

    /**
     * Idles the main looper and reads value up to 500 times, 20 ms apart: about 10 s plus the
     * idling. The first non-null value ends the wait; if none comes, the test fails.
     */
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
        // While signed out and before any sale is recorded, the order is unknown.
        assertEquals(PurchaseStatus.ORDER_NOT_FOUND, ParseUtils.getPurchaseStatus(order, null))
        // Records the sale under the product model_annual, which the statuses below find for model
        // but not for explorer.
        ParseUtils.findSaleAndCreate(order, "photographertools", "USD", 5.99, -1.0, "device", "model_annual", "2026-01-02 03:04:05", "token")

        val buyer = signUp("buyer")
        // requireUserLogin reports true while the new user is signed in and false after logOut, as
        // the later check shows.
        assertTrue(ParseUtils.requireUserLogin(false))
        var code: Int? = null
        // The callback's code is 0 on success; the second user's attempt gets a string resource id
        // instead.
        ParseUtils.fetchPurchasesForUser(order, buyer.objectId, true) { c, _ -> code = c }
        assertEquals(0, await { code })
        assertEquals(PurchaseStatus.PURCHASED, ParseUtils.getPurchaseStatus(order, "model"))
        assertEquals(PurchaseStatus.WRONG_SKU, ParseUtils.getPurchaseStatus(order, "explorer"))

        // "My purchases" lists the order, and refuses a number that no sale carries
        val screen = Robolectric.buildActivity(PurchasedItemListActivity::class.java,
            Intent().putExtra("EXTRA_USER_ID", buyer.objectId)).setup().get()
        val list = screen.findViewById<ListView>(ViewIds.list)
        // takeIf gives null until the list has exactly one row, so await keeps polling.
        await { list.adapter.count.takeIf { it == 1 } }
        val row = list.adapter.getView(0, null, list)
        assertEquals(order, row.findViewById<TextView>(ViewIds.order_no).text.toString())
        screen.findViewById<View>(ViewIds.add).performClick()
        val add = ShadowAlertDialog.getLatestAlertDialog()
        add.findViewById<EditText>(ViewIds.orderNo).setText("GPA.0000-0000-0000-$run")
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A number that no sale carries leaves the dialog open, still titled to add an order.
        assertTrue(add.isShowing)
        assertEquals(screen.getString(StringResourceIds.title_add_order),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())

        ParseUser.logOut()
        assertFalse(ParseUtils.requireUserLogin(false))
        val other = signUp("other")
        // Reset so that await waits for this call's code, not the earlier 0.
        code = null
        ParseUtils.fetchPurchasesForUser(order, other.objectId, true) { c, _ -> code = c }
        assertEquals(StringResourceIds.message_order_number_taken, await { code })
    }
}
