package app.minezo

import android.content.Context
import locationsources.BasicLocationSource

/** Navigation mode 0: fixes paced by the user's activity where the device reports it; on Android's location service here. */
class LocationBasedMostFrequentlyUsedLocationSource(context: Context) : BasicLocationSource()
