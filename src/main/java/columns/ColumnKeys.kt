package columns

import app.astro.ResultKeys

/** The keys of the columns of the satellite rows: the values shown and the samples that size them. */
object ColumnKeys {
    fun keyName(): String = ResultKeys.name
    fun keyAzimuth(): String = ResultKeys.azimuthTextKey()
    fun keyElevation(): String = ResultKeys.elevationTextKey()
    fun keyHeight(): String = "heightText"
    fun keySatellite(): String = "satellite"
    fun keyDummyAzimuth(): String = ResultKeys.dummyPrefix + keyAzimuth()
    fun keyDummyElevation(): String = ResultKeys.dummyPrefix + keyElevation()
    fun keyDummyHeight(): String = ResultKeys.dummyPrefix + keyHeight()
}
