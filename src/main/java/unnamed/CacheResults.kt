/*
 * What the offline cache's parts hand each other: the next task the manager gives the worker, a
 * transfer's result, one attempt's end inside the downloader, and the worker's summary.
 */
package unnamed

/** OfflineCacheManager.acquireNextTask's answer. */
sealed class NextTask

class TaskReady(@JvmField val task: CacheTask) : NextTask()

/** No task is pending. */
data object NoTask : NextTask()

/** Tasks are pending, but the network lets none run: reason is "wifi" or "network". */
class TaskBlocked(@JvmField val reason: String) : NextTask()

/** How ResumableDownloader.downloadFile ends for a task. */
sealed class TransferResult

data object TransferDone : TransferResult()

/** The worker is stopping: the task goes back to the queue. */
data object TransferRequeued : TransferResult()

/** The task was paused or removed: nothing to record. */
data object TransferSkipped : TransferResult()

class TransferWaiting(@JvmField val reason: String) : TransferResult()

class TransferFailed(@JvmField val code: String, @JvmField val message: String?) : TransferResult() {
    constructor(code: String) : this(code, null)

    /** An HTTP status above 0 becomes the message. */
    constructor(code: String, httpStatus: Int) : this(code, if (httpStatus > 0) "HTTP $httpStatus" else null)
}

/** One download attempt that ends the transfer with outcome. */
class AttemptFinished(@JvmField val outcome: TransferResult)

/** The file was written and renamed. */
data object AttemptSucceeded

/** The part file cannot be trusted: start again from zero. */
data object AttemptRestart

class AttemptRetry(@JvmField val reason: String, @JvmField val code: Int, @JvmField val switchUrl: Boolean)

/**
 * The worker's end: each finished .mp4 folder with the title of its first file, how many folders
 * failed, and the blocking reason when the worker gave up waiting.
 */
class WorkerSummary(
    @JvmField val completedItems: Map<String, String>,
    @JvmField val failedCount: Int,
    @JvmField val stopReason: String?
)
