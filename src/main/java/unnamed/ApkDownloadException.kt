/*
 * The errors of the APK download, with the codes the ApkUpdate module rejects with. An integrity
 * error means the partial file cannot be part of the APK, so the download deletes it.
 */
package unnamed

import android.system.ErrnoException
import android.system.OsConstants

import expo.modules.kotlin.exception.CodedException

open class ApkDownloadException(code: String, message: String?, cause: Throwable?) : CodedException(code, message, cause) {
    /** The server answered with an HTTP status the download cannot use. */
    constructor(httpStatus: Int) : this("ERR_APK_HTTP", "HTTP $httpStatus", null)
}

class ApkIntegrityException(code: String, message: String?, cause: Throwable?) : ApkDownloadException(code, message, cause)

object IoErrors {
    /** Whether the error, or one of its causes, is a full disk (ENOSPC). */
    @JvmStatic
    fun isOutOfSpace(error: Throwable): Boolean =
        generateSequence(error) { it.cause }.any { it is ErrnoException && it.errno == OsConstants.ENOSPC }
}
