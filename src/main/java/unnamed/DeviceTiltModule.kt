/*
 * Declares a module named "DeviceTilt" with an onTilt event, and starts or stops tilt observation
 * when that event is observed. It also registers a callback for module destruction. The definition
 * is built inside a trace section.
 */
package unnamed

import android.os.Trace

/** Module named "DeviceTilt" that emits onTilt events. */
class DeviceTiltModule : ExpoModule() {
    @JvmField
    val tiltHandler = TiltHandler(this)

    override fun definition(): ModuleSpec {
        // The trace section is ended in finally, so a failing build still closes it.
        Util.beginTraceSection(".ModuleDefinition", "[ExpoModulesCore] ", DeviceTiltModule::class.java)
        try {
            val builder = ModuleSpecBuilder(this, false)
            builder.name = "DeviceTilt"
            builder.events("onTilt")
            builder.onStartObserving("onTilt", TiltCallback(this, 0))
            builder.onStopObserving("onTilt", TiltCallback(this, 1))
            val listeners = builder.eventListeners
            val event = ModuleEvent.MODULE_DESTROY
            // The destroy listener uses a TiltCallback with variant 2, alongside variants 0 and 1
            // for start and stop.
            listeners.put(event, ModuleEventListener(event, TiltCallback(this, 2)))
            return builder.build()
        } finally {
            Trace.endSection()
        }
    }
}
