/*
 * Defines the ApkUpdate Expo module. definition() builds it: four constants;
 * canRequestPackageInstalls, systemInstaller and cancelDownload built with SyncFunctionComponent;
 * download, bspatch and inspect built with AsyncFunctionComponent; the onDownloadProgress event;
 * and a destroy listener. Each body is an ApkUpdateCallbacks, ApkUpdateFunctions or
 * ApkUpdateAsyncBodies instance that receives this module and is told apart only by its integer
 * index. Files live in an apk-updates folder under the app's files directory, and apkFile
 * resolves only names that ApkFileNames accepts.
 */
package unnamed

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build

import com.facebook.react.bridge.ReactApplicationContext

import expo.modules.kotlin.events.EventListener
import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.functions.AsyncFunctionComponent
import expo.modules.kotlin.functions.SyncFunctionComponent
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import expo.modules.kotlin.modules.ModuleDefinitionData
import expo.modules.kotlin.objects.ConstantComponent
import expo.modules.kotlin.tracing.ExpoTrace
import expo.modules.kotlin.types.AnyType
import expo.modules.kotlin.types.ReturnType

import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Call

import kotlin.Unit
import kotlin.reflect.typeOf

/**
 * Expo module for downloading, patching and inspecting APK updates.
 */
class ApkUpdateModule : Module() {

    @Volatile var activeDownload: Call? = null
    @Volatile var activeRequestId: Int = 0
    @Volatile var cancelRequestId: Int = 0
    val httpClient = lazy(LazyInitializer(14, null))
    /**
     * Starts false. Being an AtomicBoolean, it can be tested and set from several threads without
     * a lock.
     */
    val isDestroyed = AtomicBoolean(false)

    // Builds the module definition: name, event, constants, functions and the destroy listener.
    override fun definition(): ModuleDefinitionData {
        ExpoTrace.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", ApkUpdateModule::class.java)
        // The finally block ends the trace section whether the definition is returned or building it throws.
        try {
            val builder = ModuleDefinitionBuilder(this, false)
            // syncFunctions and constants are the same objects as the builder's, so
            // entries put into them below go into the builder's own maps.
            val syncFunctions = builder.syncFunctions
            val constants = builder.constants
            builder.name = "ApkUpdate"

            // This event name must match the one emitDownloadProgress sends.
            builder.events("onDownloadProgress")

            // ── constants ─────────────────────────────────────────────────────

            val signingCertSha256 = ConstantComponent("signingCertSha256")
            // Constant bodies use ApkUpdateCallbacks indexes 0 to 3; index 4 is used for the
            // destroy listener further down.
            signingCertSha256.body = ApkUpdateCallbacks(this, 0)
            constants.put("signingCertSha256", signingCertSha256)
            val declaresInstallPermission = ConstantComponent("declaresInstallPermission")
            declaresInstallPermission.body = ApkUpdateCallbacks(this, 1)
            constants.put("declaresInstallPermission", declaresInstallPermission)
            val downloadsUri = ConstantComponent("downloadsUri")
            downloadsUri.body = ApkUpdateCallbacks(this, 2)
            constants.put("downloadsUri", downloadsUri)
            val installedApkUri = ConstantComponent("installedApkUri")
            installedApkUri.body = ApkUpdateCallbacks(this, 3)
            constants.put("installedApkUri", installedApkUri)

            // ── canRequestPackageInstalls ─────────────────────────────────────

            val anyReturnType = ReturnType(Any::class.java)
            syncFunctions.put(
                "canRequestPackageInstalls",
                SyncFunctionComponent("canRequestPackageInstalls", arrayOf<AnyType>(), anyReturnType, ApkUpdateFunctions(this, 2))
            )

            // ── systemInstaller ───────────────────────────────────────────────

            val installerArgs = arrayOf(
                AnyType(typeOf<String>()),
                AnyType(typeOf<String>())
            )
            val mapReturnType = ReturnType(Map::class.java)
            syncFunctions.put(
                "systemInstaller",
                SyncFunctionComponent("systemInstaller", installerArgs, mapReturnType, ApkUpdateFunctions(this, 0))
            )

            // ── download ──────────────────────────────────────────────────────

            val download = builder.asyncFunction("download")
            // download takes String, String, Long, Map<String, String> and Int in this positional
            // order. Reordering these shifts every argument a caller passes.
            val downloadArgs = arrayOf(
                AnyType(typeOf<String>()),
                AnyType(typeOf<String>()),
                AnyType(typeOf<Long>()),
                AnyType(typeOf<Map<String, String>>()),
                AnyType(typeOf<Int>())
            )
            // Async bodies are picked by index: 2 for download, 0 for bspatch, 1 for inspect.
            download.component = AsyncFunctionComponent(download.name, downloadArgs, ApkUpdateAsyncBodies(this, 2))

            // ── bspatch ───────────────────────────────────────────────────────

            val bspatch = builder.asyncFunction("bspatch")
            val bspatchArgs = arrayOf(
                AnyType(typeOf<String>()),
                AnyType(typeOf<String>()),
                AnyType(typeOf<Long>())
            )
            bspatch.component = AsyncFunctionComponent(bspatch.name, bspatchArgs, ApkUpdateAsyncBodies(this, 0))

            // ── cancelDownload ────────────────────────────────────────────────

            val cancelArgs = arrayOf(
                AnyType(typeOf<Int>())
            )
            val unitReturnType = ReturnType(Unit::class.java)
            builder.syncFunctions.put(
                "cancelDownload",
                SyncFunctionComponent("cancelDownload", cancelArgs, unitReturnType, ApkUpdateFunctions(this, 1))
            )

            // ── inspect ───────────────────────────────────────────────────────

            val inspect = builder.asyncFunction("inspect")
            val inspectArgs = arrayOf(
                AnyType(typeOf<String>())
            )
            inspect.component = AsyncFunctionComponent(inspect.name, inspectArgs, ApkUpdateAsyncBodies(this, 1))

            // ── module destroy ────────────────────────────────────────────────

            val destroyEvent = EventName.MODULE_DESTROY
            // The MODULE_DESTROY entry maps, through EventListener, to ApkUpdateCallbacks index 4.
            builder.eventListeners.put(destroyEvent, EventListener(destroyEvent, ApkUpdateCallbacks(this, 4)))

            // build() is called while still inside the try, so the section ends after the definition
            // is built.
            return builder.build()
        } finally {
            ExpoTrace.endSection()
        }
    }

    companion object {
        @JvmStatic
        fun queryActivities(pm: PackageManager, intent: Intent): ArrayList<ActivityInfo> {
            // API 33 and later take the flags through ResolveFlagsCompat; earlier releases use the
            // int overload, which is deprecated on newer ones.
            val resolveInfos = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.queryIntentActivities(intent, ResolveFlagsCompat.queryFlags())
            } else {
                @Suppress("DEPRECATION")
                pm.queryIntentActivities(intent, PackageManager.MATCH_SYSTEM_ONLY or PackageManager.MATCH_DEFAULT_ONLY)
            }
            val result = ArrayList<ActivityInfo>()
            for (ri in resolveInfos) {
                val ai = ri.activityInfo
                if (ai != null) result.add(ai)
            }
            return result
        }
    }

    @Throws(CodedException::class)
    fun apkFile(fileName: String): File {
        // Only names accepted by ApkFileNames.isApkOrPatchName map to a File in updatesDir(). Any
        // other name throws CodedException with code ERR_APK_FILE before the folder is touched.
        return if (ApkFileNames.isApkOrPatchName(fileName)) {
            File(updatesDir(), fileName)
        } else {
            throw CodedException("ERR_APK_FILE", "Not an APK or patch file name: $fileName", null)
        }
    }

    fun requireReactContext(): ReactApplicationContext {
        // Uses the app context's React context; when that is null, ReactContextLost is thrown
        // instead.
        return appContext.reactContext ?: throw Exceptions.ReactContextLost()
    }

    fun updatesDir(): File {
        // mkdirs runs on every call and its result is not checked; an existing folder is left as
        // is.
        return File(requireReactContext().filesDir, "apk-updates").also { it.mkdirs() }
    }

    fun emitDownloadProgress(bytesDownloaded: Long, fileName: String) {
        // bytes is sent as a Double, so 5242880L becomes 5242880.0, and counts above 2^53 lose
        // exact precision.
        sendEvent("onDownloadProgress", mapOf("file" to fileName, "bytes" to bytesDownloaded.toDouble()))
    }
}
