/*
 * The offline cache's downloader, taken from MultiRoleStore (its kind 24; MultiRoleStore stays
 * out of the build): downloads one job into the data folder over OkHttp with resume support. Bytes go to a ".part" file with the
 * server's ETag in ".part.etag" beside it; Range, retries with backoff, a storage check and
 * content-type checks decide each attempt.
 */
package unnamed;

import android.os.SystemClock;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class ResumableDownloader {
    public final File dataFolder;
    /** Asked before each attempt and each read; true pauses the download. */
    public final Function0<Boolean> pauseRequested;
    public final Function1<Object, Object> notifyDownloading;
    public final OkHttpClient client;

    /**
     * The HTTP client gets a 15 s connect timeout and a 30 s read timeout.
     */
    public ResumableDownloader(File dataFolder, Function0<Boolean> pauseRequested, Function1<Object, Object> notifyDownloading) {
        this.dataFolder = dataFolder;
        this.pauseRequested = pauseRequested;
        this.notifyDownloading = notifyDownloading;
        OkHttpClient.Builder baseBuilder = new OkHttpClient.Builder();
        baseBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        baseBuilder.readTimeout(30L, TimeUnit.SECONDS);
        this.client = baseBuilder.build();
    }

    /**
     * Checks that a response content type fits the file's extension. A null or empty type always
     * passes, and so does any extension other than the three checked. The type is lowercased with
     * Locale.ROOT, but the extension test is case-sensitive, so "clip.MP4" falls through to true.
     */
    public static boolean isMimeTypeAllowed(String filename, String mimeType) {
        String lower;
        if (mimeType != null) {
            lower = mimeType.toLowerCase(Locale.ROOT);
        } else {
            lower = null;
        }
        if (lower == null) {
            lower = "";
        }
        if (lower.length() == 0) {
            return true;
        } else if (filename.endsWith(".mp4")) {
            // An .mp4 file accepts any video/ type or application/octet-stream; prefix matching
            // lets parameters such as "; codecs=..." follow.
            return StringsKt.startsWith(lower, "video/", false) || StringsKt.startsWith(lower, "application/octet-stream", false);
        } else if (filename.endsWith(".jpg")) {
            return StringsKt.startsWith(lower, "image/", false);
        } else if (filename.endsWith(".vtt")) {
            // A .vtt file accepts any text/ type except text/html, so "text/vtt" passes and
            // "text/html; charset=utf-8" fails.
            return !(StringsKt.startsWith(lower, "text/html", false) || !StringsKt.startsWith(lower, "text/", false));
        } else {
            return true;
        }
    }

    /**
     * Downloads one job into dataFolder with resume support, looping over attempts until success,
     * a final outcome or cancellation. Bytes go to a ".part" file with the ETag kept in
     * ".part.etag" beside it, and the part file is renamed to the target only when complete. Pause
     * is checked through pauseRequested at the start of each attempt and during streaming.
     */
    public TransferResult downloadFile(CacheTask job) {
        File existingFile = DownloadPaths.resolveFile(this.dataFolder, job.path);
        // A target file that already exists counts as done; its size is reported and no request is
        // made.
        if (existingFile.isFile()) {
            job.downloadedBytes = existingFile.length();
            return TransferDone.INSTANCE;
        }

        // Restarts from zero are counted by networkAttempt (at most 3) and retries by httpAttempt
        // (at most 7 before failing).
        int networkAttempt = 0;
        int httpAttempt = 0;
        while (!job.cancelled) {
            if (this.pauseRequested.invoke()) {
                return TransferRequeued.INSTANCE;
            }
            if (!DownloadSettings.canUseNetwork(job)) {
                return new TransferWaiting(DownloadSettings.waitReason());
            }

            List<String> urls = job.urls;
            if (urls.isEmpty()) {
                return new TransferFailed("http");
            }
            // The index wraps round the list, so with 3 URLs and urlIndex 4 the attempt uses the
            // URL at index 1.
            String url = urls.get(job.urlIndex % urls.size());

            File partialFile = new File(existingFile.getPath() + ".part");
            File etagFile = new File(existingFile.getPath() + ".part.etag");
            File targetParentDir = existingFile.getParentFile();
            if (targetParentDir != null) {
                targetParentDir.mkdirs();
            }

            long resumeOffset = partialFile.isFile() ? partialFile.length() : 0L;
            long expectedLength = job.expectedSize;
            // A part file longer than a known expected size cannot belong to this download, so
            // both side files are discarded.
            if (1L <= expectedLength && expectedLength < resumeOffset) {
                partialFile.delete();
                etagFile.delete();
                resumeOffset = 0L;
            }

            // A part file as long as the whole download is cut by one byte so the
            // server still returns a range to validate against.
            if (resumeOffset > 0L && resumeOffset == job.expectedSize) {
                try {
                    resumeOffset -= 1L;
                    try (RandomAccessFile randomAccessFile = new RandomAccessFile(partialFile, "rw")) {
                        randomAccessFile.setLength(resumeOffset);
                    }
                } catch (IOException ignore) {
                    partialFile.delete();
                    etagFile.delete();
                    resumeOffset = 0L;
                }
            }

            boolean isResuming = resumeOffset > 0L;
            String etag = null;
            // The stored ETag is only needed to validate a ranged response, so it is not read for
            // a fresh start.
            if (isResuming && etagFile.isFile()) {
                etag = FilesKt.readText(etagFile, Charsets.UTF_8);
            }

            Object requestState;
            // Fails early unless 268435456 bytes would stay free after writing what is left. With
            // expectedSize 1,000,000,000 and resumeOffset 400,000,000, usable space must be at
            // least 600,000,000 plus that amount; an unknown size skips the check.
            if (
                job.expectedSize > 0L
                && this.dataFolder.getUsableSpace() - (job.expectedSize - resumeOffset)
                    < 268435456L
            ) {
                requestState = new AttemptFinished(new TransferFailed("storage"));
            } else {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);

                // Extra headers from DownloadSettings go on every request, including retries.
                for (Map.Entry<String, String> entry : DownloadSettings.extraHeaders.entrySet()) {
                    requestBuilder.header(entry.getKey(), entry.getValue());
                }

                if (isResuming) {
                    // For a 5000-byte part file this asks for "bytes=5000-".
                    requestBuilder.header("Range", "bytes=" + resumeOffset + "-");
                }

                Request request = requestBuilder.build();
                Call call = this.client.newCall(request);
                // Published so the call can be reached from elsewhere while it runs; the check
                // right after catches a cancel or pause that happened before it was published.
                job.activeCall = call;
                if (
                    job.cancelled || this.pauseRequested.invoke()
                ) {
                    call.cancel();
                }

                requestState = null;
                try {
                    try (Response response = call.execute()) {
                        int responseCode = response.code();
                        // 404 and 410 are final: side files are deleted and the download fails as
                        // gone without retrying.
                        if (responseCode != 404 && responseCode != 410) {
                            // 416 means the server rejected the range, so the part file is
                            // discarded and the next attempt starts from zero.
                            if (responseCode == 416) {
                                partialFile.delete();
                                etagFile.delete();
                                requestState = AttemptRestart.INSTANCE;
                            } else if (!response.isSuccessful()) {
                                requestState = new AttemptRetry("http", responseCode, true);
                            } else {
                                boolean isPartialResponse = responseCode == 206;
                                String contentRange = response.header("Content-Range");
                                // A 206 must confirm the requested start; with resumeOffset 5000
                                // the Content-Range has to begin "bytes 5000-", else the partial
                                // data cannot be trusted.
                                if (
                                    isPartialResponse
                                        && (
                                            contentRange == null
                                                || !StringsKt.startsWith(contentRange, "bytes " + resumeOffset + "-", false)
                                        )
                                ) {
                                    partialFile.delete();
                                    etagFile.delete();
                                    requestState = AttemptRestart.INSTANCE;
                                } else {
                                    String responseEtag = response.header("ETag");
                                    // Resuming requires a strong ETag equal to the stored one; a
                                    // missing tag, a weak "W/" tag or a different tag forces a
                                    // restart.
                                    if (
                                        isPartialResponse
                                            && (
                                                responseEtag == null
                                                    || StringsKt.startsWith(responseEtag, "W/", false)
                                                    || !responseEtag.equals(etag)
                                            )
                                    ) {
                                        partialFile.delete();
                                        etagFile.delete();
                                        requestState = AttemptRestart.INSTANCE;
                                    } else {
                                        // A full 200 answer to a ranged request carries the whole
                                        // file, so the part file is dropped and writing starts at
                                        // offset 0, which makes writeStream truncate instead of
                                        // append.
                                        if (!isPartialResponse && isResuming) {
                                            partialFile.delete();
                                            etagFile.delete();
                                            resumeOffset = 0L;
                                        }

                                        String fileName = existingFile.getName();
                                        String contentType = response.header("Content-Type");
                                        // A mismatched content type, such as an HTML page served
                                        // for an .mp4, is retried with a switch to the next URL.
                                        if (!isMimeTypeAllowed(fileName, contentType)) {
                                            requestState = new AttemptRetry("http", 0, true);
                                        } else {
                                            ResponseBody body = response.body();
                                            if (body == null) {
                                                requestState = new AttemptRetry("http", 0, true);
                                            } else {
                                                long contentLength;
                                                if (isPartialResponse) {
                                                    if (contentRange != null) {
                                                        // The total size follows the last '/' of
                                                        // Content-Range, so "bytes 5000-9999/10000" gives
                                                        // 10000; a "*" or other non-number gives -1.
                                                        Long parsedLength = StringsKt.toLongOrNull(StringsKt.substringAfterLast(contentRange, '/', contentRange));
                                                        if (parsedLength != null) {
                                                            contentLength = parsedLength;
                                                        } else {
                                                            contentLength = -1L;
                                                        }
                                                    } else {
                                                        contentLength = -1L;
                                                    }
                                                } else {
                                                    contentLength = body.contentLength();
                                                }

                                                // A known size that disagrees with the server's size
                                                // means the remote file changed; this ends the
                                                // download rather than retrying.
                                                if (
                                                    job.expectedSize > 0L && contentLength > 0L && contentLength != job.expectedSize
                                                ) {
                                                    partialFile.delete();
                                                    etagFile.delete();
                                                    requestState = new AttemptFinished(new TransferFailed("changed", responseCode));
                                                } else {
                                                    // An unknown size falls back to the expected size,
                                                    // which may itself be 0 and then disables the
                                                    // overrun and short-file checks.
                                                    if (contentLength <= 0L) {
                                                        contentLength = job.expectedSize;
                                                    }
                                                    job.totalBytes = contentLength;

                                                    // Only a fresh download records the server's ETag; a
                                                    // resumed one keeps the stored tag, which has
                                                    // already been checked to match.
                                                    if (resumeOffset == 0L) {
                                                        if (responseEtag != null) {
                                                            FilesKt.writeText(etagFile, responseEtag, Charsets.UTF_8);
                                                        } else {
                                                            etagFile.delete();
                                                        }
                                                    }

                                                    InputStream inputStream = body.byteStream();
                                                    requestState =
                                                        writeStream(
                                                            job,
                                                            inputStream,
                                                            partialFile,
                                                            etagFile,
                                                            resumeOffset);
                                                    // writeStream returns null only at a clean end of
                                                    // stream.
                                                    if (requestState == null) {
                                                        // A file shorter than the known total is retried
                                                        // without switching URL, and the part file stays so
                                                        // the next attempt resumes from its length.
                                                        if (
                                                            job.totalBytes > 0L && partialFile.length() < job.totalBytes
                                                        ) {
                                                            requestState =
                                                                new AttemptRetry("network", 0, false);
                                                        } else {
                                                            // The cancel check and the rename happen under the
                                                            // same settings lock, so a cancel that uses this
                                                            // lock cannot fall between them.
                                                            synchronized (DownloadSettings.lock) {
                                                                if (job.cancelled) {
                                                                    requestState = new AttemptFinished(TransferSkipped.INSTANCE);
                                                                } else if (!partialFile.renameTo(existingFile)) {
                                                                    requestState =
                                                                        new AttemptFinished(new TransferFailed("file"));
                                                                }
                                                            }
                                                            // Success removes the ETag file and reports the
                                                            // final size from the renamed file.
                                                            if (requestState == null) {
                                                                etagFile.delete();
                                                                job.downloadedBytes = existingFile.length();
                                                                requestState = AttemptSucceeded.INSTANCE;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached for 404 and 410 only.
                            partialFile.delete();
                            etagFile.delete();
                            requestState = new AttemptFinished(new TransferFailed("gone", responseCode));
                        }
                    } catch (IOException exception) {
                        // A failed request or stream is sorted in order: cancelled, paused, full
                        // disk anywhere in the cause chain, network no longer allowed, else a
                        // network retry on the same URL.
                        if (job.cancelled) {
                            requestState = new AttemptFinished(TransferSkipped.INSTANCE);
                        } else if (this.pauseRequested.invoke()) {
                            requestState = new AttemptFinished(TransferRequeued.INSTANCE);
                        } else {
                            // Walks the cause chain looking for a full disk.
                            if (IoErrors.isOutOfSpace(exception)) {
                                requestState = new AttemptFinished(new TransferFailed("storage"));
                            } else if (!DownloadSettings.canUseNetwork(job)) {
                                requestState =
                                    new AttemptFinished(
                                        new TransferWaiting(DownloadSettings.waitReason()));
                            } else {
                                requestState =
                                    new AttemptRetry("network", 0, false);
                            }
                        }
                    }
                } finally {
                    // Cleared whatever happened, so no finished call stays reachable through the
                    // job.
                    job.activeCall = null;
                }
            }

            if (requestState.equals(AttemptSucceeded.INSTANCE)) {
                return TransferDone.INSTANCE;
            }
            // A restart does not wait and does not count as a retry; the fourth restart ends the
            // download as changed.
            if (requestState.equals(AttemptRestart.INSTANCE)) {
                networkAttempt++;
                if (networkAttempt > 3) {
                    return new TransferFailed("changed");
                }
                continue;
            }
            if (requestState instanceof AttemptFinished) {
                return ((AttemptFinished) requestState).outcome;
            }
            // The eighth retry ends the download with the reason and code of the last attempt.
            if (requestState instanceof AttemptRetry) {
                httpAttempt++;
                if (httpAttempt >= 8) {
                    return new TransferFailed(
                        ((AttemptRetry) requestState).reason,
                        ((AttemptRetry) requestState).code);
                }
                // Moves to the next url on mirror-level failures and on every second retry.
                if (((AttemptRetry) requestState).switchUrl || httpAttempt % 2 == 0) {
                    job.urlIndex++;
                }
                // Exponential backoff capped at 30 s: retry 1 waits 2000 ms, 2 waits 4000 ms, 3
                // waits 8000 ms, 4 waits 16000 ms, and 5 or later wait 30000 ms.
                long delayMs = Math.min(30000L, 1000L << httpAttempt);
                Object lock = DownloadSettings.lock;
                // Waiting on the settings lock lets a notify on that lock wake the loop early; an
                // interrupt is rethrown unchecked through sneakyThrow.
                synchronized (lock) {
                    try {
                        lock.wait(delayMs);
                    } catch (InterruptedException e) {
                        throw sneakyThrow(e);
                    }
                }
                continue;
            }
            throw new NoWhenBranchMatchedException();
        }
        return TransferSkipped.INSTANCE;
    }

    /**
     * Streams the body into targetFile, appending when downloadedBytes is above zero and
     * truncating when it is 0. It reports progress through notifyDownloading once at the start
     * and then at most every 250 ms. It returns null at a clean end of stream and otherwise the
     * outcome that stopped it; downloadedBytes gets its final value only in the null case.
     */
    public AttemptFinished writeStream(CacheTask job, InputStream input, File targetFile, File etagFile, long downloadedBytes) throws IOException {
        long requestTimestampMs = SystemClock.elapsedRealtime();
        job.downloadedBytes = downloadedBytes;
        this.notifyDownloading.invoke(job);
        long responseBytes = downloadedBytes;
        AttemptFinished state;
        // Append mode depends on the starting offset, which downloadFile resets to 0 whenever it
        // discards the part file.
        try (FileOutputStream out = new FileOutputStream(targetFile, responseBytes > 0L)) {
            try (InputStream in = input) {
                byte[] buffer = new byte[131072];
                long intervalStartBytes = responseBytes;
                while (true) {
                    // Cancel, pause and network permission are checked before every read, so a
                    // stop takes effect within one 131072-byte buffer.
                    if (job.cancelled) {
                        state = new AttemptFinished(TransferSkipped.INSTANCE);
                        break;
                    }
                    if (this.pauseRequested.invoke()) {
                        state = new AttemptFinished(TransferRequeued.INSTANCE);
                        break;
                    }
                    if (!DownloadSettings.canUseNetwork(job)) {
                        String reason = DownloadSettings.waitReason();
                        state = new AttemptFinished(new TransferWaiting(reason));
                        break;
                    }
                    int read = in.read(buffer);
                    if (read < 0) {
                        // sync forces the bytes to storage before downloadFile renames the file.
                        out.getFD().sync();
                        state = null;
                        break;
                    }
                    // More bytes than announced means the remote file changed.
                    if (job.totalBytes > 0L && read + responseBytes > job.totalBytes) {
                        targetFile.delete();
                        etagFile.delete();
                        state = new AttemptFinished(new TransferFailed("changed"));
                        break;
                    }
                    out.write(buffer, 0, read);
                    responseBytes += read;
                    long currentTimestampMs = SystemClock.elapsedRealtime();
                    long elapsedTime = currentTimestampMs - requestTimestampMs;
                    // Speed is an exponential average over windows of at least 250 ms. Reading
                    // 500,000 bytes in 250 ms gives 2,000,000 bytes/s; with a previous speed of
                    // 1,000,000 the stored value is 0.3 × 2,000,000 + 0.7 × 1,000,000 = 1,300,000.
                    if (elapsedTime >= 250L) {
                        long downloadedThisInterval = responseBytes - intervalStartBytes;
                        double newSpeed = downloadedThisInterval * 1000.0 / elapsedTime;
                        double previousSpeed = job.speed;
                        // The first measurement is stored as it is so the average does not start
                        // from zero.
                        if (previousSpeed != 0.0) {
                            newSpeed = newSpeed * 0.3 + previousSpeed * 0.7;
                        }
                        job.speed = newSpeed;
                        job.downloadedBytes = responseBytes;
                        this.notifyDownloading.invoke(job);
                        requestTimestampMs = currentTimestampMs;
                        intervalStartBytes = responseBytes;
                    }
                }
            }
        }
        if (state == null) {
            job.downloadedBytes = responseBytes;
        }
        return state;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
