package locationsources

import android.content.Context

/**
 * The source the app connects with: Google's fused location where the device has it, else
 * Android's location service, which is what it is here.
 */
class DefaultLocationSource(context: Context) : BasicLocationSource()
