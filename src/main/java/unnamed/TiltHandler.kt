/*
 * The DeviceTilt module's sensor side: while onTilt is observed it listens to the accelerometer and
 * sends each reading as an onTilt event with the x, y and z of gravity's pull along the device's axes.
 */
package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import expo.modules.kotlin.exception.Exceptions

class TiltHandler(private val module: DeviceTiltModule) : SensorEventListener {
    private var sensorManager: SensorManager? = null

    /** Registers for accelerometer readings; a device without one sends no events. */
    @Synchronized
    fun start() {
        if (sensorManager != null) return
        val context = module.appContext.reactContext ?: throw Exceptions.ReactContextLost()
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
        sensorManager = manager
    }

    @Synchronized
    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        module.sendEvent("onTilt", mapOf("x" to event.values[0], "y" to event.values[1], "z" to event.values[2]))
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
