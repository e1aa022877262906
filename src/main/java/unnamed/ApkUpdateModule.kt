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

import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Unit
import kotlin.reflect.typeOf

/**
 * Expo module for downloading, patching and inspecting APK updates.
 */
class ApkUpdateModule : g15() {

    @Volatile var activeDownload: pj6? = null
    @Volatile var downloadPhase: Int = 0
    @Volatile var cancelRequestId: Int = 0
    val lazyInstance = gz7(LazyInitializers(14))
    /**
     * Starts false. Being an AtomicBoolean, it can be tested and set from several threads without
     * a lock.
     */
    val isDestroyed = AtomicBoolean(false)

    // Builds the module definition: name, event, constants, functions and the destroy listener.
    override fun a(): k15 {
        bo7.t(".ModuleDefinition", "[ExpoModulesCore] ", ApkUpdateModule::class.java)
        // The finally block runs c27.h() whether the definition is returned or building it throws.
        try {
            val builder = j15(this, false)
            // syncFunctions and constants are the same objects as builder.d and builder.i, so
            // entries put into them below go into the builder's own maps.
            val syncFunctions = builder.d
            val constants = builder.i
            builder.l = "ApkUpdate"

            // This event name must match the one emitDownloadProgress sends.
            builder.b("onDownloadProgress")

            // ── constants ─────────────────────────────────────────────────────

            val signingCertSha256 = c21("signingCertSha256")
            // Constant bodies use ApkUpdateCallbacks indexes 0 to 3; index 4 is used for the
            // destroy listener further down.
            signingCertSha256.b = ApkUpdateCallbacks(this, 0)
            constants.put("signingCertSha256", signingCertSha256)
            val declaresInstallPermission = c21("declaresInstallPermission")
            declaresInstallPermission.b = ApkUpdateCallbacks(this, 1)
            constants.put("declaresInstallPermission", declaresInstallPermission)
            val downloadsUri = c21("downloadsUri")
            downloadsUri.b = ApkUpdateCallbacks(this, 2)
            constants.put("downloadsUri", downloadsUri)
            val installedApkUri = c21("installedApkUri")
            installedApkUri.b = ApkUpdateCallbacks(this, 3)
            constants.put("installedApkUri", installedApkUri)

            // ── canRequestPackageInstalls ─────────────────────────────────────

            var anyReturnType = cs6.a[Any::class.java]
            if (anyReturnType == null) {
                anyReturnType = as6(mo5.E(Any::class.java) ?: mo5.G(Any::class.java, null))
                cs6.a[Any::class.java] = anyReturnType
            }
            syncFunctions.put(
                "canRequestPackageInstalls",
                dz7("canRequestPackageInstalls", arrayOf<bn>(), anyReturnType, ApkUpdateFunctions(this, 2))
            )

            // ── systemInstaller ───────────────────────────────────────────────

            val installerArgs = arrayOf(
                en.a[String::class to false] ?: bn(
                    null,
                    runCatching { xk8(yu6.k(dm5.i)) { typeOf<String>() } }.getOrNull() ?: wu6.n(typeOf<String>())
                ),
                en.a[String::class to false] ?: bn(
                    null,
                    runCatching { xk8(yu6.k(dm5.i)) { typeOf<String>() } }.getOrNull() ?: wu6.n(typeOf<String>())
                )
            )
            var mapReturnType = cs6.a[Map::class.java]
            if (mapReturnType == null) {
                mapReturnType = as6(mo5.E(Map::class.java) ?: mo5.G(Map::class.java, null))
                cs6.a[Map::class.java] = mapReturnType
            }
            syncFunctions.put(
                "systemInstaller",
                dz7("systemInstaller", installerArgs, mapReturnType, ApkUpdateFunctions(this, 0))
            )

            // ── download ──────────────────────────────────────────────────────

            val download = builder.a("download")
            val downloadName = download.a
            val downloadConverters = download.b
            // download takes String, String, Long, Map<String, String> and Int in this positional
            // order. Reordering these shifts every argument a caller passes.
            val downloadArgs = arrayOf(
                en.a[String::class to false] ?: bn(
                    downloadConverters,
                    runCatching { xk8(yu6.k(dm5.i)) { typeOf<String>() } }.getOrNull() ?: wu6.n(typeOf<String>())
                ),
                en.a[String::class to false] ?: bn(
                    downloadConverters,
                    runCatching { xk8(yu6.k(dm5.i)) { typeOf<String>() } }.getOrNull() ?: wu6.n(typeOf<String>())
                ),
                en.a[Long::class to false] ?: bn(
                    downloadConverters,
                    runCatching { xk8(yu6.k(dm5.c)) { typeOf<Long>() } }.getOrNull() ?: wu6.n(typeOf<Long>())
                ),
                en.a[Map::class to false] ?: bn(
                    downloadConverters,
                    runCatching {
                        xk8(yu6.k(dm5.b(Map::class.java, false, listOf(dm5.i, dm5.i)))) { typeOf<Map<String, String>>() }
                    }.getOrNull() ?: wu6.n(typeOf<Map<String, String>>())
                ),
                en.a[Int::class to false] ?: bn(
                    downloadConverters,
                    runCatching { xk8(yu6.k(dm5.a)) { typeOf<Int>() } }.getOrNull() ?: wu6.n(typeOf<Int>())
                )
            )
            // Async bodies are picked by index: 2 for download, 0 for bspatch, 1 for inspect.
            download.c = ay7(downloadName, downloadArgs, ApkUpdateAsyncBodies(null, this, 2))

            // ── bspatch ───────────────────────────────────────────────────────

            val bspatch = builder.a("bspatch")
            val bspatchName = bspatch.a
            val bspatchConverters = bspatch.b
            val bspatchArgs = arrayOf(
                en.a[String::class to false] ?: bn(
                    bspatchConverters,
                    runCatching { xk8(yu6.k(dm5.i)) { typeOf<String>() } }.getOrNull() ?: wu6.n(typeOf<String>())
                ),
                en.a[String::class to false] ?: bn(
                    bspatchConverters,
                    runCatching { xk8(yu6.k(dm5.i)) { typeOf<String>() } }.getOrNull() ?: wu6.n(typeOf<String>())
                ),
                en.a[Long::class to false] ?: bn(
                    bspatchConverters,
                    runCatching { xk8(yu6.k(dm5.c)) { typeOf<Long>() } }.getOrNull() ?: wu6.n(typeOf<Long>())
                )
            )
            bspatch.c = ay7(bspatchName, bspatchArgs, ApkUpdateAsyncBodies(null, this, 0))

            // ── cancelDownload ────────────────────────────────────────────────

            val builderConverters = builder.a
            val cancelArgs = arrayOf(
                en.a[Int::class to false] ?: bn(
                    builderConverters,
                    runCatching { xk8(yu6.k(dm5.a)) { typeOf<Int>() } }.getOrNull() ?: wu6.n(typeOf<Int>())
                )
            )
            var unitReturnType = cs6.a[Unit::class.java]
            if (unitReturnType == null) {
                unitReturnType = as6(mo5.E(Unit::class.java) ?: mo5.G(Unit::class.java, null))
                cs6.a[Unit::class.java] = unitReturnType
            }
            builder.j().put(
                "cancelDownload",
                dz7("cancelDownload", cancelArgs, unitReturnType, ApkUpdateFunctions(this, 1))
            )

            // ── inspect ───────────────────────────────────────────────────────

            val inspect = builder.a("inspect")
            // inspect reads its name and converters through b() and a() and sets its body with
            // c(), instead of using the fields that download and bspatch use.
            val inspectName = inspect.b()
            val inspectConverters = inspect.a()
            val inspectArgs = arrayOf(
                en.a[String::class to false] ?: bn(
                    inspectConverters,
                    runCatching { xk8(yu6.k(dm5.i)) { typeOf<String>() } }.getOrNull() ?: wu6.n(typeOf<String>())
                )
            )
            inspect.c(ay7(inspectName, inspectArgs, ApkUpdateAsyncBodies(null, this, 1)))

            // ── module destroy ────────────────────────────────────────────────

            val listeners = builder.o()
            val destroyEvent = p82.MODULE_DESTROY
            // The MODULE_DESTROY entry maps, through u30, to ApkUpdateCallbacks index 4.
            listeners.put(destroyEvent, u30(destroyEvent, ApkUpdateCallbacks(this, 4)))

            // m() is called while still inside the try, so c27.h() runs after the definition is
            // built.
            return builder.m()
        } finally {
            c27.h()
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
        // Uses the React context from b().b.f(); when that is null, the result comes from ki8.j()
        // instead.
        return b().b.f() ?: ki8.j()
    }

    fun updatesDir(): File {
        // mkdirs runs on every call and its result is not checked; an existing folder is left as
        // is.
        return File(requireReactContext().filesDir, "apk-updates").also { it.mkdirs() }
    }

    fun emitDownloadProgress(bytesDownloaded: Long, fileName: String) {
        // bytes is sent as a Double, so 5242880L becomes 5242880.0, and counts above 2^53 lose
        // exact precision.
        e("onDownloadProgress", mapOf("file" to fileName, "bytes" to bytesDownloaded.toDouble()))
    }
}
