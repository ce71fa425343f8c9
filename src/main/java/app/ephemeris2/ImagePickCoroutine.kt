/*
 * Waits 500 ms, then opens a chooser for picking an image. The context must be an Activity, and
 * the result returns to it with request code 1027.
 */
package app.ephemeris2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dorvodor.photographertools.common.StringResourceIds
import kotlinx.coroutines.delay

class ImagePickCoroutine(private val context: Context) {
    suspend operator fun invoke() {
        delay(500L);
        
        val intent = Intent(Intent.ACTION_PICK)
        
        intent.type = "image/*"
        // Replaces ACTION_PICK set above, so GET_CONTENT handlers are offered.
        intent.action = Intent.ACTION_GET_CONTENT
        (context as Activity).startActivityForResult(
            Intent.createChooser(
                intent,
                context.getString(StringResourceIds.title_add_graduation)
            ),
            1027
        )
    }
}
