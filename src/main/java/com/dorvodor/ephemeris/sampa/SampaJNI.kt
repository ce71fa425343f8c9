package com.dorvodor.ephemeris.sampa

class SampaJNI {
    companion object {
        // Loads the 'native-lib' library when the class is first used.
        init {
            // Runs once, when SampaJNI is first used, so the library is loaded before any external
            // method is called.
            System.loadLibrary("native-lib")
        }
    }

    /**
     * Native methods implemented by the 'native-lib' library.
     */
    external fun spa(latitude: Double, longitude: Double, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double, deltaT: Double, elevation: Double, pressure: Double, mode: Int): DoubleArray
    external fun sampa(latitude: Double, longitude: Double, year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Double, deltaT: Double, elevation: Double, pressure: Double, mode: Int): DoubleArray
    fun calculateSampa(sampa: Sampa.SampaInput): DoubleArray {
        return sampa.run {
                // Every field is read through spa!!, so a null spa or a null mode throws
                // NullPointerException before the native call is made.
                this@SampaJNI.sampa(spa!!.latitude, spa!!.longitude, spa!!.year, spa!!.month, spa!!.day, spa!!.hour, spa!!.minute, spa!!.second, spa!!.deltaT, spa!!.elevation, spa!!.pressure, spa!!.mode!!.ordinal)
            }
    }
    fun calculateSpa(spa: Spa.SpaInput): DoubleArray {
        return spa.run {
                // The mode enum reaches native code as its ordinal, so reordering its constants
                // changes what native code receives.
                this@SampaJNI.spa(latitude, longitude, year, month, day, hour, minute, second, deltaT, elevation, pressure, mode!!.ordinal)
            }
    }
}
