package assets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Loads an image resource; null when it can't be decoded. */
object ResourceLoader {
    fun load(context: Context, id: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, id)
}
