/* Stand-in for Expo modules core's module lifecycle events (host code); not the real library. */
package expo.modules.kotlin.events

enum class EventName {
    MODULE_DESTROY
}

class EventListener(val eventName: EventName, val body: () -> Any?) {
    fun call() {
        body()
    }
}
