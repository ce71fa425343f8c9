/*
 * Wraps the platform sensor service. start registers this object for light-sensor events and keeps
 * the listener, each event's first value is passed on, and stop unregisters and drops the
 * listener; the registration lasts until stop is called.
 */
package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Incident light meter on the device's light sensor: each reading (illuminance in lux) goes to
 * the listener until stop().
 */
class LightMeter(context: Context) : SensorEventListener {

    interface Listener {
        fun onReading(reading: Float)
    }

    /**
     * Null when the service is unavailable, which start reports as -1 just like a missing sensor.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var listener: Listener? = null

    /** Returns -1 when the device has no light sensor, 0 once the readings start. */
    fun start(listener: Listener): Int {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT) ?: return -1
        this.listener = listener
        // Events arrive in onSensorChanged below at the normal sensor rate.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        return 0
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        // Cleared after unregistering, so an event already on its way reaches no one.
        listener = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        listener?.onReading(event.values[0])
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
