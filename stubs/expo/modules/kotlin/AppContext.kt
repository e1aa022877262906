/*
 * Stand-in for Expo modules core's AppContext (host code; the real one serves JavaScript through
 * native code); not the real library. It keeps the app's modules by name, lets a caller (the
 * JavaScript side's part) call their functions with arguments and observe their events, and
 * delivers what a module sends to those observing it.
 */
package expo.modules.kotlin

import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

interface ModulesProvider {
    fun getModulesList(): List<Class<out Module>>
}

interface Promise {
    fun resolve(value: Any?)
    fun reject(exception: CodedException)
}

typealias EventObserver = (event: String, body: Map<String, Any?>?) -> Unit

class AppContext(modulesProvider: ModulesProvider, val reactContext: ReactApplicationContext?) {
    private class Holder(val module: Module, val definition: ModuleDefinitionData) {
        val observers = LinkedHashMap<String, CopyOnWriteArrayList<EventObserver>>()
    }

    private val holders = LinkedHashMap<String, Holder>()
    val modulesQueue = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        for (cls in modulesProvider.getModulesList()) {
            val module = cls.getDeclaredConstructor().newInstance()
            module.appContext = this
            val definition = module.definition()
            holders[definition.name] = Holder(module, definition)
        }
    }

    val moduleNames: Set<String> get() = holders.keys

    private fun holder(moduleName: String): Holder =
        holders[moduleName] ?: throw CodedException("ERR_MODULE_NOT_FOUND", "No module named '$moduleName'", null)

    fun constants(moduleName: String): Map<String, Any?> =
        holder(moduleName).definition.constants.mapValues { it.value.value() }

    /** Calls a function of a module; the promise gets its result or its CodedException. */
    fun callFunction(moduleName: String, function: String, args: List<Any?>, promise: Promise) {
        val definition = try {
            holder(moduleName).definition
        } catch (e: CodedException) {
            promise.reject(e)
            return
        }
        val sync = definition.syncFunctions[function]
        if (sync != null) {
            settle(promise) { sync.call(args) }
            return
        }
        val async = definition.asyncFunctions[function]
        if (async == null) {
            promise.reject(CodedException("ERR_FUNCTION_NOT_FOUND", "No function '$function' in module '$moduleName'", null))
            return
        }
        modulesQueue.launch { settle(promise) { async.call(args) } }
    }

    private inline fun settle(promise: Promise, call: () -> Any?) {
        val result = try {
            call()
        } catch (e: CodedException) {
            promise.reject(e)
            return
        } catch (e: Throwable) {
            promise.reject(CodedException("ERR_UNEXPECTED", e.message ?: e.toString(), e))
            return
        }
        promise.resolve(result)
    }

    /** Starts observing an event; the first observer of an event runs the module's onStartObserving. */
    fun startObserving(moduleName: String, event: String, observer: EventObserver) {
        val holder = holder(moduleName)
        if (event !in holder.definition.events) {
            throw CodedException("ERR_EVENT_NOT_FOUND", "Module '$moduleName' sends no event '$event'", null)
        }
        val list = synchronized(holder) { holder.observers.getOrPut(event) { CopyOnWriteArrayList() } }
        list.add(observer)
        if (list.size == 1) holder.definition.startObserving[event]?.invoke()
    }

    /** Stops observing; when the last observer leaves, the module's onStopObserving runs. */
    fun stopObserving(moduleName: String, event: String, observer: EventObserver) {
        val holder = holder(moduleName)
        val list = holder.observers[event] ?: return
        if (list.remove(observer) && list.isEmpty()) holder.definition.stopObserving[event]?.invoke()
    }

    internal fun deliverEvent(module: Module, event: String, body: Map<String, Any?>?) {
        val holder = holders.values.firstOrNull { it.module === module } ?: return
        holder.observers[event]?.forEach { it(event, body) }
    }

    /** Destroys the modules: each MODULE_DESTROY listener runs, then pending async calls are cancelled. */
    fun destroy() {
        for (holder in holders.values) {
            holder.definition.eventListeners[EventName.MODULE_DESTROY]?.call()
        }
        modulesQueue.cancel()
    }
}
