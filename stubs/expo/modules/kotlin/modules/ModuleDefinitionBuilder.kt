/* Stand-in for Expo modules core's definition builder (host code); not the real library. */
package expo.modules.kotlin.modules

import expo.modules.kotlin.events.EventListener
import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.functions.AsyncFunctionBuilder
import expo.modules.kotlin.functions.SyncFunctionComponent
import expo.modules.kotlin.objects.ConstantComponent

class ModuleDefinitionBuilder(val module: Module?, val legacy: Boolean) {
    var name: String? = null
    val constants = LinkedHashMap<String, ConstantComponent>()
    val syncFunctions = LinkedHashMap<String, SyncFunctionComponent>()
    val asyncFunctions = ArrayList<AsyncFunctionBuilder>()
    val eventListeners = LinkedHashMap<EventName, EventListener>()
    val events = LinkedHashSet<String>()
    val startObserving = LinkedHashMap<String, () -> Any?>()
    val stopObserving = LinkedHashMap<String, () -> Any?>()

    fun events(vararg names: String) {
        events.addAll(names)
    }

    fun onStartObserving(event: String, body: () -> Any?) {
        startObserving[event] = body
    }

    fun onStopObserving(event: String, body: () -> Any?) {
        stopObserving[event] = body
    }

    fun asyncFunction(name: String): AsyncFunctionBuilder = AsyncFunctionBuilder(name).also { asyncFunctions.add(it) }

    fun build(): ModuleDefinitionData {
        val moduleName = name ?: module?.javaClass?.simpleName ?: error("A module definition needs a name")
        val asyncs = asyncFunctions.associate { builder ->
            builder.name to (builder.component ?: error("Async function ${builder.name} has no body"))
        }
        return ModuleDefinitionData(moduleName, constants.toMap(), syncFunctions.toMap(), asyncs,
            eventListeners.toMap(), events.toSet(), startObserving.toMap(), stopObserving.toMap())
    }
}

class ModuleDefinitionData(
    val name: String,
    val constants: Map<String, ConstantComponent>,
    val syncFunctions: Map<String, SyncFunctionComponent>,
    val asyncFunctions: Map<String, expo.modules.kotlin.functions.AsyncFunctionComponent>,
    val eventListeners: Map<EventName, EventListener>,
    val events: Set<String>,
    val startObserving: Map<String, () -> Any?>,
    val stopObserving: Map<String, () -> Any?>
)
