/*
 * Defines the ApkUpdate Expo module. a() builds its definition: four constants;
 * canRequestPackageInstalls, systemInstaller and cancelDownload built with dz7; download, bspatch
 * and inspect built with ay7; the onDownloadProgress event; and a destroy listener. Each body is
 * an ApkUpdateCallbacks, ApkUpdateFunctions or ApkUpdateAsyncBodies instance that receives this
 * module and is told apart only by its integer index. Files live in an apk-updates folder under
 * the app's files directory, and apkFile resolves only names that ApkFileNames accepts.
 */
package unnamed

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build

import com.facebook.react.bridge.ReactApplicationContext

import expo.modules.kotlin.events.EventListener as u30
import expo.modules.kotlin.events.EventName as p82
import expo.modules.kotlin.exception.CodedException as j4
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.functions.AsyncFunctionComponent as ay7
import expo.modules.kotlin.functions.SyncFunctionComponent as dz7
import expo.modules.kotlin.modules.Module as g15
import expo.modules.kotlin.modules.ModuleDefinitionBuilder as j15
import expo.modules.kotlin.modules.ModuleDefinitionData as k15
import expo.modules.kotlin.objects.ConstantComponent as c21
import expo.modules.kotlin.tracing.ExpoTrace
import expo.modules.kotlin.types.AnyType
import expo.modules.kotlin.types.ReturnType

import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Call as pj6

import kotlin.Unit
import kotlin.reflect.typeOf

/**
 * Expo module for downloading, patching and inspecting APK updates.
 */
class ApkUpdateModule : g15() {

    @Volatile var activeDownload: pj6? = null
    @Volatile var downloadPhase: Int = 0
    @Volatile var cancelRequestId: Int = 0
    val lazyInstance = LazyValue(LazyInitializer(14, null))
    /**
     * Starts false. Being an AtomicBoolean, it can be tested and set from several threads without
     * a lock.
     */
    val isDestroyed = AtomicBoolean(false)

    // Builds the module definition: name, event, constants, functions and the destroy listener.
    override fun definition(): k15 {
        ExpoTrace.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", ApkUpdateModule::class.java)
        // The finally block ends the trace section whether the definition is returned or building it throws.
        try {
            val builder = j15(this, false)
            // syncFunctions and constants are the same objects as the builder's, so
            // entries put into them below go into the builder's own maps.
            val syncFunctions = builder.syncFunctions
            val constants = builder.constants
            builder.name = "ApkUpdate"

            // This event name must match the one emitDownloadProgress sends.
            builder.events("onDownloadProgress")

            // ── constants ─────────────────────────────────────────────────────

            val signingCertSha256 = c21("signingCertSha256")
            // Constant bodies use ApkUpdateCallbacks indexes 0 to 3; index 4 is used for the
            // destroy listener further down.
            signingCertSha256.body = ApkUpdateCallbacks(this, 0)
            constants.put("signingCertSha256", signingCertSha256)
            val declaresInstallPermission = c21("declaresInstallPermission")
            declaresInstallPermission.body = ApkUpdateCallbacks(this, 1)
            constants.put("declaresInstallPermission", declaresInstallPermission)
            val downloadsUri = c21("downloadsUri")
            downloadsUri.body = ApkUpdateCallbacks(this, 2)
            constants.put("downloadsUri", downloadsUri)
            val installedApkUri = c21("installedApkUri")
            installedApkUri.body = ApkUpdateCallbacks(this, 3)
            constants.put("installedApkUri", installedApkUri)

            // ── canRequestPackageInstalls ─────────────────────────────────────

            val anyReturnType = ReturnType(Any::class.java)
            syncFunctions.put(
                "canRequestPackageInstalls",
                dz7("canRequestPackageInstalls", arrayOf<AnyType>(), anyReturnType, ApkUpdateFunctions(this, 2))
            )

            // ── systemInstaller ───────────────────────────────────────────────

            val installerArgs = arrayOf(
                AnyType(typeOf<String>()),
                AnyType(typeOf<String>())
            )
            val mapReturnType = ReturnType(Map::class.java)
            syncFunctions.put(
                "systemInstaller",
                dz7("systemInstaller", installerArgs, mapReturnType, ApkUpdateFunctions(this, 0))
            )

            // ── download ──────────────────────────────────────────────────────

            val download = builder.asyncFunction("download")
            val downloadName = download.name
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
            download.component = ay7(downloadName, downloadArgs, ApkUpdateAsyncBodies(this, 2))

            // ── bspatch ───────────────────────────────────────────────────────

            val bspatch = builder.asyncFunction("bspatch")
            val bspatchName = bspatch.name
            val bspatchArgs = arrayOf(
                AnyType(typeOf<String>()),
                AnyType(typeOf<String>()),
                AnyType(typeOf<Long>())
            )
            bspatch.component = ay7(bspatchName, bspatchArgs, ApkUpdateAsyncBodies(this, 0))

            // ── cancelDownload ────────────────────────────────────────────────

            val cancelArgs = arrayOf(
                AnyType(typeOf<Int>())
            )
            val unitReturnType = ReturnType(Unit::class.java)
            builder.syncFunctions.put(
                "cancelDownload",
                dz7("cancelDownload", cancelArgs, unitReturnType, ApkUpdateFunctions(this, 1))
            )

            // ── inspect ───────────────────────────────────────────────────────

            val inspect = builder.asyncFunction("inspect")
            val inspectName = inspect.name
            val inspectArgs = arrayOf(
                AnyType(typeOf<String>())
            )
            inspect.component = ay7(inspectName, inspectArgs, ApkUpdateAsyncBodies(this, 1))

            // ── module destroy ────────────────────────────────────────────────

            val listeners = builder.eventListeners
            val destroyEvent = p82.MODULE_DESTROY
            // The MODULE_DESTROY entry maps, through u30, to ApkUpdateCallbacks index 4.
            listeners.put(destroyEvent, u30(destroyEvent, ApkUpdateCallbacks(this, 4)))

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
            val resolveInfos = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                pm.queryIntentActivities(intent, ResolveFlagsCompat.queryFlags())
            } else {
                // MATCH_SYSTEM_ONLY | MATCH_DEFAULT_ONLY
                @Suppress("DEPRECATION")
                pm.queryIntentActivities(intent, 1114112)
            }
            val result = ArrayList<ActivityInfo>()
            for (ri in resolveInfos) {
                val ai = ri.activityInfo
                if (ai != null) result.add(ai)
            }
            return result
        }
    }

    @Throws(j4::class)
    fun apkFile(fileName: String): File {
        // Only names accepted by ApkFileNames.isApkOrPatchName map to a File in updatesDir(). Any
        // other name throws j4 with code ERR_APK_FILE before the folder is touched.
        return if (ApkFileNames.isApkOrPatchName(fileName)) {
            File(updatesDir(), fileName)
        } else {
            throw j4("ERR_APK_FILE", "Not an APK or patch file name: $fileName", null)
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
