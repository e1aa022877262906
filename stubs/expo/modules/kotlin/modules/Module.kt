/*
 * Stand-in for Expo modules core (host code; the real one joins modules to JavaScript through
 * native code); not the real library. A module builds its definition; AppContext registers it and
 * hands it what it sends.
 */
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
    lateinit var appContext: AppContext

    abstract fun definition(): ModuleDefinitionData

    /** Sends an event to those observing it on this module. */
    fun sendEvent(name: String, body: Map<String, Any?>? = null) {
        appContext.deliverEvent(this, name, body)
    }
}
