/*
 * The ApkUpdate module's sync function bodies, told apart by index: 0 systemInstaller(file name,
 * action), 1 cancelDownload(request id), 2 canRequestPackageInstalls().
 */
package unnamed

import android.content.Intent
import android.os.Build

import androidx.core.content.FileProvider

import expo.modules.kotlin.exception.CodedException

class ApkUpdateFunctions(private val module: ApkUpdateModule, private val index: Int) : (Array<Any?>) -> Any? {
    override fun invoke(args: Array<Any?>): Any? {
        return when (index) {
            0 -> systemInstaller(args[0] as String, args[1] as String)
            1 -> {
                // A download checks cancelRequestId before its call starts; a running call is
                // cancelled here, leaving its .part for a resume.
                val requestId = args[0] as Int
                module.cancelRequestId = requestId
                if (module.activeRequestId == requestId) module.activeDownload?.cancel()
                null
            }
            2 -> Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                module.requireReactContext().packageManager.canRequestPackageInstalls()
            else -> BranchErrors.noMatch()
        }
    }

    /**
     * The intent that opens an APK of apk-updates in the system's installer: the action, the APK's
     * content URI from ApkFileProvider, its type, the read grant and the installer's component.
     */
    private fun systemInstaller(fileName: String, action: String): Map<String, Any?> {
        val context = module.requireReactContext()
        val file = module.apkFile(fileName)
        val uri = FileProvider.getUriForFile(context, context.packageName + ".apkupdate", file)
        val type = "application/vnd.android.package-archive"
        val intent = Intent(action).setDataAndType(uri, type)
        val installer = ApkUpdateModule.queryActivities(context.packageManager, intent).firstOrNull()
            ?: throw CodedException("ERR_APK_INSTALLER", "No system activity handles $action for an APK", null)
        context.grantUriPermission(installer.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return mapOf(
            "action" to action,
            "data" to uri.toString(),
            "type" to type,
            "flags" to Intent.FLAG_GRANT_READ_URI_PERMISSION,
            "packageName" to installer.packageName,
            "className" to installer.name
        )
    }
}
