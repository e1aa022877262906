/*
 * The offline cache's Expo module "OfflineCache". Its functions hand on to OfflineCacheManager and
 * OfflineService: addTasks puts TaskRecords in the tasks map and starts the service, pause sends the
 * service its PAUSE action, getPausedPaths and resume read and clear the paused paths, and
 * countVideoTasks counts the .mp4 tasks still to do. While onTaskState or onPaused is observed, the
 * module's TaskStateListener is in OfflineCacheManager.listeners and sends them on.
 */
package icu.laplace.offlinecache

import android.content.ContextWrapper
import android.content.Intent

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.SyncFunctionComponent
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import expo.modules.kotlin.modules.ModuleDefinitionData
import expo.modules.kotlin.tracing.ExpoTrace
import expo.modules.kotlin.types.AnyType
import expo.modules.kotlin.types.ReturnType

import kotlin.reflect.typeOf

import unnamed.CacheTask
import unnamed.EventEmitter
import unnamed.OfflineCacheManager
import unnamed.TaskStateListener

class OfflineCacheModule : Module() {
    private val observedEvents = HashSet<String>()
    val listener = TaskStateListener(EventEmitter { name, body -> sendEvent(name, body) })

    /** The app's context, after OfflineCacheManager has been initialized with it. */
    private fun initializedContext(): ContextWrapper {
        val context = appContext.reactContext
            ?: throw CodedException("ERR_NO_CONTEXT", "The offline cache needs the app's context", null)
        OfflineCacheManager.initialize(context)
        return context
    }

    /** Adds a task for each record whose path has none that is still to do, and starts the service. */
    fun addTasks(records: List<TaskRecord>): Int {
        initializedContext()
        val added = ArrayList<CacheTask>()
        synchronized(OfflineCacheManager.lock) {
            for (record in records) {
                if (OfflineCacheManager.tasks[record.file]?.isActive() == true) continue
                val task = CacheTask(record.file, record.urls, record.size.toLong(), record.title, record.label, record.metered)
                OfflineCacheManager.tasks[record.file] = task
                added.add(task)
            }
        }
        added.forEach(OfflineCacheManager::notifyTaskState)
        OfflineCacheManager.startServiceIfNeeded(false)
        return added.size
    }

    fun pause() {
        val context = initializedContext()
        context.startService(Intent(context, OfflineService::class.java).setAction("icu.laplace.offlinecache.PAUSE"))
    }

    fun resume(paths: List<String>) {
        initializedContext()
        OfflineCacheManager.removePausedPaths(paths)
        OfflineCacheManager.startServiceIfNeeded(false)
    }

    private fun startObserving(event: String) {
        synchronized(observedEvents) {
            observedEvents.add(event)
            OfflineCacheManager.listeners.add(listener)
        }
    }

    private fun stopObserving(event: String) {
        synchronized(observedEvents) {
            observedEvents.remove(event)
            if (observedEvents.isEmpty()) OfflineCacheManager.listeners.remove(listener)
        }
    }

    override fun definition(): ModuleDefinitionData {
        ExpoTrace.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", OfflineCacheModule::class.java)
        try {
            val builder = ModuleDefinitionBuilder(this, false)
            builder.name = "OfflineCache"
            builder.events("onTaskState", "onPaused")
            for (event in listOf("onTaskState", "onPaused")) {
                builder.onStartObserving(event) { startObserving(event) }
                builder.onStopObserving(event) { stopObserving(event) }
            }
            val anyResult = ReturnType(Any::class.java)
            builder.syncFunctions["addTasks"] = SyncFunctionComponent("addTasks",
                arrayOf(AnyType(typeOf<List<TaskRecord>>())), anyResult) { args ->
                @Suppress("UNCHECKED_CAST")
                addTasks(args[0] as List<TaskRecord>)
            }
            builder.syncFunctions["pause"] = SyncFunctionComponent("pause", arrayOf(), anyResult) { pause() }
            builder.syncFunctions["getPausedPaths"] = SyncFunctionComponent("getPausedPaths", arrayOf(), anyResult) {
                initializedContext()
                OfflineCacheManager.getPausedPaths()
            }
            builder.syncFunctions["resume"] = SyncFunctionComponent("resume",
                arrayOf(AnyType(typeOf<List<String>>())), anyResult) { args ->
                @Suppress("UNCHECKED_CAST")
                resume(args[0] as List<String>)
            }
            builder.syncFunctions["countVideoTasks"] = SyncFunctionComponent("countVideoTasks", arrayOf(), anyResult) {
                OfflineCacheManager.countVideoTasks()
            }
            return builder.build()
        } finally {
            ExpoTrace.endSection()
        }
    }
}
