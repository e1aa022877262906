/*
 * The ApkUpdate module's constant bodies and its destroy listener, told apart by index: 0 the
 * SHA-256 of the app's signing certificate, 1 whether the app declares REQUEST_INSTALL_PACKAGES,
 * 2 the URI of the apk-updates folder, 3 the URI of the installed APK, 4 module destroy.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import java.io.File
import java.security.MessageDigest

class ApkUpdateCallbacks(private val module: ApkUpdateModule, private val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        val context = module.requireReactContext()
        return when (index) {
            0 -> signingCertSha256(context.packageManager.getPackageInfo(context.packageName, signingFlags()))
            1 -> context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions?.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES) == true
            2 -> Uri.fromFile(module.updatesDir()).toString()
            3 -> Uri.fromFile(File(context.applicationInfo.sourceDir)).toString()
            4 -> {
                // Stops the running download; its .part stays for a later resume.
                module.isDestroyed.set(true)
                module.cancelRequestId = module.activeRequestId
                module.activeDownload?.cancel()
                null
            }
            else -> BranchErrors.noMatch()
        }
    }
}

/** The flags that make PackageManager fill in an APK's signers. */
@Suppress("DEPRECATION")
internal fun signingFlags(): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES

/** The lowercase hex SHA-256 of the first signing certificate, or null when the package has none. */
@Suppress("DEPRECATION")
internal fun signingCertSha256(info: PackageInfo?): String? {
    val signers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info?.signingInfo?.apkContentsSigners else info?.signatures
    val cert = signers?.firstOrNull() ?: return null
    return MessageDigest.getInstance("SHA-256").digest(cert.toByteArray()).joinToString("") { "%02x".format(it) }
}
