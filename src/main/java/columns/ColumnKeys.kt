package columns

import app.astro.ResultKeys

/** The keys of the columns of the satellite and pass rows: the values shown and the samples that size them. */
object ColumnKeys {
    fun keyName(): String = ResultKeys.name
    fun keyAzimuth(): String = ResultKeys.azimuthTextKey()
    fun keyElevation(): String = ResultKeys.elevationTextKey()
    fun keyHeight(): String = "heightText"
    fun keySatellite(): String = "satellite"
    fun keyDummyAzimuth(): String = ResultKeys.dummyPrefix + keyAzimuth()
    fun keyDummyElevation(): String = ResultKeys.dummyPrefix + keyElevation()
    fun keyDummyHeight(): String = ResultKeys.dummyPrefix + keyHeight()

    fun datetimeKey(): String = "datetimeText"
    fun visibilityKey(): String = ResultKeys.visibility
    fun durationKey(): String = "durationText"
    fun elevationKey(): String = ResultKeys.elevationTextKey()
    fun startAzimuthKey(): String = "startAzimuthText"
    fun endAzimuthKey(): String = "endAzimuthText"
    fun dummyVisibilityKey(): String = ResultKeys.dummyPrefix + visibilityKey()
    fun dummyDurationKey(): String = ResultKeys.dummyPrefix + durationKey()
    fun dummyElevationKey(): String = ResultKeys.dummyPrefix + elevationKey()
    fun dummyAzimuthKey(): String = ResultKeys.dummyPrefix + "azimuthText"

    /** The shared table's columns. */
    fun dateKey(): String = ResultKeys.dateTextKey()
    fun timeKey(): String = ResultKeys.timeTextKey()

    /** The aircraft rows' index column. */
    fun indexKey(): String = ResultKeys.indexKey()
}
