/*
 * Holds three coroutine bodies that share one class and reuse its fields with different types per
 * kind. Kind 0 downloads an APK into a ".part" file in the downloader's directory, continuing from
 * the file's current length with a Range header. It checks status, Content-Range and body length
 * against manifestSize, writes and syncs the bytes, and reports progress. It never suspends and
 * does blocking I/O on the calling thread. Kind 1 marks a node as mutating and runs a MutateLambda
 * under the node's mutex, then signals and finishes the node's completion and resets its flags on
 * every exit. Kind 2 starts a DelayedPressLambda, waits for the press to be released, emits a
 * release or cancel event and clears the press.
 */
package unnamed

import android.os.SystemClock
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Coroutine body shared by three tasks; [kind] 0 downloads an APK, 1 runs a mutation
 * under a priority mutex, 2 reports a press as released or cancelled.
 */
class ApkDownloadTask : SuspendingLambda, Function2<Any?, Any?, Any?> {
    /**
     * 0, 1 or 2; any other value takes the kind 2 branch in create and invokeSuspend.
     */
    @JvmField
    val kind: Int

    /**
     * The APK key string for kind 0, the MutatingNode for kind 1 and the PressScope for kind 2;
     * url and headers likewise hold a different type per kind.
     */
    @JvmField
    val key: Any?

    @JvmField
    val url: Any?

    @JvmField
    val manifestSize: Long

    /**
     * The request header map for kind 0, the MutationTarget for kind 1 and the InteractionSink for
     * kind 2.
     */
    @JvmField
    val headers: Any?

    @JvmField
    var downloadModule: Any? = null

    /** Download id for kind 0; the suspension point otherwise. */
    @JvmField
    var state: Int = 0

    /**
     * Kind 0 keeps the downloader in downloadModule and the download id in state.
     */
    constructor(
        downloader: ApkDownloader,
        id: Int,
        key: String,
        manifestSize: Long,
        url: String,
        headers: Map<*, *>,
        completion: CoroutineContinuation?
    ) : super(2, completion) {
        kind = 0
        downloadModule = downloader
        // This id is compared with downloader.cancelledId to detect that this download was
        // cancelled.
        state = id
        this.key = key
        this.manifestSize = manifestSize
        this.url = url
        this.headers = headers
    }

    /**
     * For kind 1, manifestSize is only passed on to MutateLambda.
     */
    constructor(
        node: MutatingNode,
        source: MutationSource,
        target: MutationTarget,
        manifestSize: Long,
        completion: CoroutineContinuation?
    ) : super(2, completion) {
        kind = 1
        key = node
        url = source
        headers = target
        this.manifestSize = manifestSize
    }

    /**
     * For kind 2, manifestSize is only passed on to DelayedPressLambda.
     */
    constructor(
        pressScope: PressScope,
        pressState: PressState,
        manifestSize: Long,
        sink: InteractionSink,
        completion: CoroutineContinuation?
    ) : super(2, completion) {
        kind = 2
        key = pressScope
        url = pressState
        this.manifestSize = manifestSize
        headers = sink
    }

    /**
     * Kind 0 copies the downloader and the id from this instance; kinds 1 and 2 store the value
     * argument, which is the scope from invoke, in downloadModule for later use.
     */
    override fun create(value: Any?, completion: CoroutineContinuation?): CoroutineContinuation {
        val kind = this.kind
        val headers = this.headers
        val url = this.url
        val key = this.key
        return when (kind) {
            0 -> {
                val downloader = downloadModule as ApkDownloader
                val id = state
                val apkKey = key as String
                val apkUrl = url as String
                val requestHeaders = headers as Map<*, *>
                ApkDownloadTask(downloader, id, apkKey, manifestSize, apkUrl, requestHeaders, completion)
            }
            1 -> {
                val task = ApkDownloadTask(
                    key as MutatingNode,
                    url as MutationSource,
                    headers as MutationTarget,
                    manifestSize,
                    completion
                )
                // Kind 1 reads its job from this scope's context.
                task.downloadModule = value
                task
            }
            else -> {
                val task = ApkDownloadTask(
                    key as PressScope,
                    url as PressState,
                    manifestSize,
                    headers as InteractionSink,
                    completion
                )
                task.downloadModule = value
                task
            }
        }
    }

    /**
     * Each branch creates a fresh copy through create and runs it with Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val kind = this.kind
        val scope = p1 as CoroutineScopeRef?
        val completion = p2 as CoroutineContinuation?
        return when (kind) {
            0 -> (create(scope, completion) as ApkDownloadTask).invokeSuspend(Unit)
            1 -> (create(scope, completion) as ApkDownloadTask).invokeSuspend(Unit)
            else -> (create(scope, completion) as ApkDownloadTask).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val kind = this.kind
        when (kind) {
            0 -> {
                CoroutineUtils.throwOnFailure(result)
                // Checks for cancellation before touching the file, using the same exception as
                // the cancel path during the transfer.
                if ((downloadModule as ApkDownloader).cancelledId == state) {
                    throw ApkDownloadException(3, false)
                }
                val downloader = downloadModule as ApkDownloader
                val apkKey = key as String
                // The partial file's name is the APK file's name with ".part" appended; for
                // example, "a.apk" gives "a.apk.part".
                val apk = File(downloader.downloadDir(), Util.concat(downloader.apkFile(apkKey).name, ".part"))
                // A partial file longer than the manifest size cannot be a prefix of the APK, so
                // it is deleted and the download starts from zero.
                if (apk.length() > manifestSize) {
                    apk.delete()
                }
                val length = apk.length()
                val manifestSize = this.manifestSize
                // When the file already holds exactly manifestSize bytes, the transfer is skipped
                // and only the file check at the end runs.
                if (length < manifestSize) {
                    val requestUrl = url as String
                    val requestHeaders = headers as Map<*, *>
                    val progressKey = key as String
                    val id = state
                    var pos = apk.length()
                    val builder = HttpRequestBuilder(3)
                    builder.url(requestUrl)
                    for (entry in requestHeaders.entries) {
                        builder.header(entry.key as String, entry.value as String)
                    }
                    // Resumes a partial download
                    if (pos > 0L) {
                        // For example, 1000 bytes already on disk gives "bytes=1000-".
                        builder.header("Range", "bytes=$pos-")
                    }
                    val request = builder.build()
                    val client = downloader.httpClient.value as HttpClient
                    val call = HttpCall(client, request, false)
                    // The call is published before cancelledId is checked again, so a cancel
                    // recorded before this point still cancels the call.
                    downloader.activeCall = call
                    if (downloader.cancelledId == id) {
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
                            if (!response.isSuccessful()) {
                                throw ApkDownloadException(response.code)
                            }
                            // 206 means only the requested range was sent; Content-Range must
                            // start with "bytes <pos>-", for example "bytes 1000-", or the partial
                            // file is deleted because it does not line up.
                            val partial = response.code == 206
                            if (partial) {
                                val contentRange: String? = response.headers.get("Content-Range")
                                if (contentRange == null || !StringChecks.startsWith(contentRange, "bytes $pos-", false)) {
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
                                            downloader.reportProgress(pos, progressKey)
                                            reportedAt = now
                                        }
                                    }
                                }
                                // Flushes the file to storage before the stream closes.
                                output.fd.sync()
                            }
                            // The final position is always reported, whatever the throttle.
                            downloader.reportProgress(pos, progressKey)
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
                        if (downloader.cancelledId == id) {
                            throw ApkDownloadException(3, false)
                        }
                        // A full-disk failure is reported with the manifest size.
                        if (IoErrors.isOutOfSpace(e)) {
                            throw ApkDownloadException(manifestSize)
                        }
                        throw ApkDownloadException("ERR_APK_NETWORK", e.message, e)
                    } finally {
                        // Runs on every exit, so activeCall never keeps a finished call.
                        downloader.activeCall = null
                    }
                }
                // Runs after both the transfer path and the skip path, and fails if the partial
                // file no longer exists.
                if (!apk.isFile) {
                    throw ApkDownloadException("ERR_APK_FILE", Util.concat(apk.name, " was deleted"), null)
                }
                return Unit
            }
            // Kind 1 uses state as its suspension label.
            1 -> {
                val node = key as MutatingNode
                val completion = node.completion
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                var cause: CancellationException? = null
                var job: JobHandle? = null
                if (label != 0) {
                    if (label != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // The job of the scope passed to create goes to MutateLambda.
                    job = JobUtils.jobOf((downloadModule as CoroutineScopeRef).scopeContext())
                }
                try {
                    if (label != 0) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        // isMutating is set before the mutex is entered; every exit path below
                        // resets it.
                        node.isMutating = true
                        val mutex = node.mutex
                        val priority = Priority.Default
                        val block = MutateLambda(url as MutationSource, node, headers as MutationTarget, manifestSize, job, null)
                        // Set before the call so that a resume only checks the result.
                        this.state = 1
                        if (mutex.mutate(priority, block, this) === suspended) {
                            return suspended
                        }
                    }
                    // Signals completion once the mutation finishes normally; the finish call
                    // follows below.
                    completion.signal()
                } catch (e: CancellationException) {
                    // On any failure the node flags are reset and completion is finished before
                    // the exception is rethrown.
                    cause = e
                    node.isMutating = false
                    completion.finish(cause)
                    node.isPending = false
                    throw e
                } catch (e: Throwable) {
                    node.isMutating = false
                    completion.finish(cause)
                    node.isPending = false
                    throw e
                }
                // On the normal path completion is finished with null.
                node.isMutating = false
                completion.finish(null)
                node.isPending = false
                return Unit
            }
            else -> {
                // Kind 2 uses state as its label: 1 after waiting for release, 2 after emitting
                // the event.
                val pressState = url as PressState
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                val released: Any?
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            // Resumed after the emit: clears the press and ends.
                            CoroutineUtils.throwOnFailure(result)
                            pressState.press = null
                            return Unit
                        }
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                    released = result
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // DelayedPressLambda runs concurrently in the stored scope and is not awaited
                    // here.
                    CoroutineBuilders.launch(
                        downloadModule as CoroutineScopeRef,
                        null,
                        null,
                        DelayedPressLambda(url as PressState, manifestSize, headers as InteractionSink, null, 6),
                        3
                    )
                    val pressScope = key as PressScope
                    this.state = 1
                    // Yields a Boolean, used below as whether the press was released rather than
                    // cancelled.
                    released = pressScope.tryAwaitRelease(this)
                    if (released === suspended) {
                        return suspended
                    }
                }
                val isReleased = released as Boolean
                val press = pressState.press
                // With no current press, no event is emitted and only the clear below runs.
                if (press != null) {
                    val sink = headers as InteractionSink
                    // true gives a ReleaseEvent and false a CancelEvent for the same press.
                    val event: InteractionEvent = if (isReleased) ReleaseEvent(press) else CancelEvent(press)
                    this.state = 2
                    if (sink.emit(event, this) === suspended) {
                        return suspended
                    }
                }
                // The press is cleared on both paths, with or without an event.
                pressState.press = null
                return Unit
            }
        }
    }
}
