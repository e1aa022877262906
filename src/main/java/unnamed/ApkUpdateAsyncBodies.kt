/*
 * The ApkUpdate module's async function bodies, told apart by index: 0 bspatch(old file, patch,
 * expected size), 1 inspect(file name), 2 download(url, file name, size, headers, request id).
 * Each names files in the module's apk-updates folder and runs on the module queue.
 */
package unnamed

import android.net.Uri
import android.os.Build

import expo.modules.kotlin.exception.CodedException

import java.io.IOException

class ApkUpdateAsyncBodies(private val module: ApkUpdateModule, private val index: Int) : suspend (Array<Any?>) -> Any? {
    override suspend fun invoke(args: Array<Any?>): Any? {
        return when (index) {
            0 -> bspatch(args[0] as String, args[1] as String, args[2] as Long)
            1 -> inspect(args[0] as String)
            2 -> {
                @Suppress("UNCHECKED_CAST")
                download(args[0] as String, args[1] as String, args[2] as Long, args[3] as Map<String, String>, args[4] as Int)
            }
            else -> BranchErrors.noMatch()
        }
    }

    /** Writes old + patch into the APK named by the patch ("app-2.patch" gives "app-2.apk") and returns its name. */
    private fun bspatch(oldName: String, patchName: String, expectedSize: Long): String {
        val oldFile = module.apkFile(oldName)
        val patchFile = module.apkFile(patchName)
        val newFile = module.apkFile(patchName.removeSuffix(".patch").removeSuffix(".apk") + ".apk")
        try {
            BsdiffPatcher.applyPatch(oldFile, patchFile, newFile, expectedSize)
            if (newFile.length() != expectedSize) {
                throw PatchFormatException("Patched ${newFile.length()} bytes, expected $expectedSize")
            }
        } catch (e: IOException) {
            newFile.delete()
            throw CodedException("ERR_APK_PATCH", e.message, e)
        }
        return newFile.name
    }

    /**
     * The package name, version and signing certificate of an APK in apk-updates. The certificate is
     * read apart, so an APK whose signers cannot be read (an unsigned one) still gives the rest.
     */
    private fun inspect(fileName: String): Map<String, Any?> {
        val file = module.apkFile(fileName)
        val packageManager = module.requireReactContext().packageManager
        val info = packageManager.getPackageArchiveInfo(file.path, 0)
            ?: throw CodedException("ERR_APK_INVALID", "$fileName is not an APK that can be read", null)
        @Suppress("DEPRECATION")
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        return mapOf(
            "packageName" to info.packageName,
            "versionName" to info.versionName,
            "versionCode" to versionCode.toDouble(),
            "signingCertSha256" to signingCertSha256(packageManager.getPackageArchiveInfo(file.path, signingFlags()))
        )
    }

    /** Downloads url into apk-updates/<fileName>.part, resuming it, and renames it when complete. */
    private fun download(url: String, fileName: String, size: Long, headers: Map<String, String>, requestId: Int): String {
        val file = module.apkFile(fileName)
        module.activeRequestId = requestId
        val part = try {
            ApkDownload(module, requestId, fileName, size, url, headers).run()
        } finally {
            module.activeRequestId = 0
        }
        if (!part.renameTo(file)) {
            throw CodedException("ERR_APK_FILE", "Cannot rename ${part.name} to ${file.name}", null)
        }
        return Uri.fromFile(file).toString()
    }
}
