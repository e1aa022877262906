/*
 * The APK download, taken from ApkDownloadTask (its kind 0): downloads an APK into a ".part"
 * file in the downloader's directory, continuing from the file's current length with a Range
 * header. It checks status, Content-Range and body length against manifestSize, writes and syncs
 * the bytes, and reports progress. It does blocking I/O on the calling thread.
 */
package unnamed

import android.os.SystemClock
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

class ApkDownload(
    @JvmField val downloader: ApkUpdateModule,
    /** Compared with downloader.cancelRequestId to detect that this download was cancelled. */
    @JvmField val id: Int,
    @JvmField val key: String,
    @JvmField val manifestSize: Long,
    @JvmField val url: String,
    @JvmField val headers: Map<*, *>
) {
    /** Returns the complete .part file. */
    fun run(): File {
        // Checks for cancellation before touching the file, using the same exception as
        // the cancel path during the transfer.
        if (downloader.cancelRequestId == id) {
            throw ApkDownloadException("ERR_APK_CANCELLED", "Download $id was cancelled", null)
        }
        // The partial file's name is the APK file's name with ".part" appended; for
        // example, "a.apk" gives "a.apk.part".
        val apk = File(downloader.updatesDir(), downloader.apkFile(key).name + ".part")
        // A partial file longer than the manifest size cannot be a prefix of the APK, so
        // it is deleted and the download starts from zero.
        if (apk.length() > manifestSize) {
            apk.delete()
        }
        val length = apk.length()
        // When the file already holds exactly manifestSize bytes, the transfer is skipped
        // and only the file check at the end runs.
        if (length < manifestSize) {
            var pos = apk.length()
            val builder = Request.Builder()
            builder.url(url)
            for (entry in headers.entries) {
                builder.header(entry.key as String, entry.value as String)
            }
            // Resumes a partial download
            if (pos > 0L) {
                // For example, 1000 bytes already on disk gives "bytes=1000-".
                builder.header("Range", "bytes=$pos-")
            }
            val client = downloader.httpClient.value as OkHttpClient
            val call = client.newCall(builder.build())
            // The call is published before cancelRequestId is checked again, so a cancel
            // recorded before this point still cancels the call.
            downloader.activeDownload = call
            if (downloader.cancelRequestId == id) {
                call.cancel()
            }
            try {
                val response = call.execute()
                response.use {
                    // On 416 the partial file is deleted; the success check below then
                    // throws for this code.
                    if (response.code == 416) {
                        apk.delete()
                    }
                    if (!response.isSuccessful) {
                        throw ApkDownloadException(response.code)
                    }
                    // 206 means only the requested range was sent; Content-Range must
                    // start with "bytes <pos>-", for example "bytes 1000-", or the partial
                    // file is deleted because it does not line up.
                    val partial = response.code == 206
                    if (partial) {
                        val contentRange: String? = response.headers.get("Content-Range")
                        if (contentRange == null || !contentRange.startsWith("bytes $pos-")) {
                            apk.delete()
                            throw ApkDownloadException(response.code)
                        }
                    }
                    val body = response.body ?: throw ApkDownloadException(response.code)
                    // The body must have exactly the missing bytes; for example, manifest
                    // 5000 and pos 1000 on a 206 expects 4000. A length of -1 (unknown) is
                    // accepted.
                    val expected = if (partial) manifestSize - pos else manifestSize
                    if (body.contentLength() != -1L && body.contentLength() != expected) {
                        throw ApkDownloadException(response.code)
                    }
                    // A full response replaces the file: position resets to 0 and the
                    // stream below opens without append.
                    if (!partial) {
                        pos = 0L
                    }
                    // The file is opened in append mode only for a 206 response.
                    FileOutputStream(apk, partial).use { output ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(65536)
                            var reportedAt = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) {
                                    break
                                }
                                pos += read.toLong()
                                // Overrunning the manifest size throws an integrity error,
                                // which the handler below turns into deleting the file.
                                if (pos > manifestSize) {
                                    throw ApkIntegrityException(
                                        "ERR_APK_SIZE",
                                        "More than the manifest's $manifestSize bytes",
                                        null
                                    )
                                }
                                output.write(buffer, 0, read)
                                // Reports progress at most every 200 ms
                                val now = SystemClock.elapsedRealtime()
                                // reportedAt starts at 0, so the first chunk is reported
                                // straight away, and later reports come at most every 200
                                // ms.
                                if (now - reportedAt >= 200L) {
                                    downloader.emitDownloadProgress(pos, key)
                                    reportedAt = now
                                }
                            }
                        }
                        // Flushes the file to storage before the stream closes.
                        output.fd.sync()
                    }
                    // The final position is always reported, whatever the throttle.
                    downloader.emitDownloadProgress(pos, key)
                    // For example, ending at 3000 of 5000 bytes throws an IOException,
                    // which becomes a network error while the partial file stays for a
                    // later resume.
                    if (pos < manifestSize) {
                        throw IOException("Connection closed at $pos of $manifestSize bytes")
                    }
                }
            } catch (e: ApkIntegrityException) {
                // Integrity failures remove the partial file before rethrowing.
                apk.delete()
                throw e
            } catch (e: IOException) {
                // An IOException while this id is marked cancelled is reported as the
                // cancel exception.
                if (downloader.cancelRequestId == id) {
                    throw ApkDownloadException("ERR_APK_CANCELLED", "Download $id was cancelled", null)
                }
                // A full-disk failure is reported with the manifest size.
                if (IoErrors.isOutOfSpace(e)) {
                    throw ApkDownloadException("ERR_APK_STORAGE", "No space for the $manifestSize bytes", e)
                }
                throw ApkDownloadException("ERR_APK_NETWORK", e.message, e)
            } finally {
                // Runs on every exit, so activeDownload never keeps a finished call.
                downloader.activeDownload = null
            }
        }
        // Runs after both the transfer path and the skip path, and fails if the partial
        // file no longer exists.
        if (!apk.isFile) {
            throw ApkDownloadException("ERR_APK_FILE", apk.name + " was deleted", null)
        }
        return apk
    }
}
