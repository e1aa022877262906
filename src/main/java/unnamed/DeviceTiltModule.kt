/*
 * Declares a module named "DeviceTilt" with an onTilt event, and starts or stops tilt observation
 * when that event is observed. It also registers a callback for module destruction. The definition
 * is built inside a trace section.
 */
package unnamed

import android.os.Trace

import expo.modules.kotlin.events.EventListener as ModuleEventListener
import expo.modules.kotlin.events.EventName as ModuleEvent
import expo.modules.kotlin.modules.Module as ExpoModule
import expo.modules.kotlin.modules.ModuleDefinitionBuilder as ModuleSpecBuilder
import expo.modules.kotlin.modules.ModuleDefinitionData as ModuleSpec
import expo.modules.kotlin.tracing.ExpoTrace

/** Module named "DeviceTilt" that emits onTilt events. */
class DeviceTiltModule : ExpoModule() {
    @JvmField
    val tiltHandler = TiltHandler(this)

    override fun definition(): ModuleSpec {
        // The trace section is ended in finally, so a failing build still closes it.
        ExpoTrace.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", DeviceTiltModule::class.java)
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
