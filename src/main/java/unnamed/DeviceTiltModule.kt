/*
 * Declares a module named "DeviceTilt" with an onTilt event, and starts or stops tilt observation
 * when that event is observed. It also registers a callback for module destruction. The definition
 * is built inside a trace section.
 */
package unnamed

import android.os.Trace

import expo.modules.kotlin.events.EventListener
import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import expo.modules.kotlin.modules.ModuleDefinitionData
import expo.modules.kotlin.tracing.ExpoTrace

/** Module named "DeviceTilt" that emits onTilt events. */
class DeviceTiltModule : Module() {
    @JvmField
    val tiltHandler = TiltHandler(this)

    override fun definition(): ModuleDefinitionData {
        // The trace section is ended in finally, so a failing build still closes it.
        ExpoTrace.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", DeviceTiltModule::class.java)
        try {
            val builder = ModuleDefinitionBuilder(this, false)
            builder.name = "DeviceTilt"
            builder.events("onTilt")
            builder.onStartObserving("onTilt", TiltCallback(this, 0))
            builder.onStopObserving("onTilt", TiltCallback(this, 1))
            val event = EventName.MODULE_DESTROY
            // The destroy listener uses a TiltCallback with variant 2, alongside variants 0 and 1
            // for start and stop.
            builder.eventListeners.put(event, EventListener(event, TiltCallback(this, 2)))
            return builder.build()
        } finally {
            Trace.endSection()
        }
    }
}
