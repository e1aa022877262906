/*
 * Runs a background thread that repeatedly asks OfflineCacheManager for the next cache task,
 * transfers it through a ResumableDownloader, and writes the outcome onto the task under
 * OfflineCacheManager.lock before announcing the state change. While tasks are blocked, the loop
 * shows the wait reason on the service's notifier, releases the wake lock and sleeps in slices of
 * at most 30 seconds. It ends after fifteen minutes of blocking, or when no task is left and the
 * service agrees to stop. Finished and failed .mp4 folders gathered across tasks go to the main
 * handler in a WorkerSummary once the loop ends, unless the worker was cancelled.
 */
package unnamed;

import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import icu.laplace.offlinecache.OfflineService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CacheWorker extends Thread {
    /**
     * Volatile, so a flag set from another thread is seen at the loop's next check. A cancelled
     * worker also posts no summary.
     */
    public volatile boolean cancelled;
    /**
     * Elapsed-realtime stamp of the last wake lock acquisition, compared against the five-minute
     * renewal gap.
     */
    public long lastAcquireTime;
    public final OfflineService service;
    public final ResumableDownloader transfer;
    /**
     * Maps the folder part of each finished .mp4 URL (text before its last '/') to a task title,
     * keeping insertion order.
     */
    public final LinkedHashMap finishedUrls;
    /**
     * Folders of failed .mp4 URLs. Duplicates collapse, and only the count reaches the summary.
     */
    public final HashSet failedPaths;

    public CacheWorker(OfflineService service, File cacheDir) {
        super("offline-cache");
        this.service = service;
        // The store gets a callback holding this worker and a function reference to this worker's
        // onProgress, so transfer progress flows back here.
        this.transfer = new ResumableDownloader(cacheDir, new WorkerCallback(3, this),
                new FunctionReferenceLambda(1, this, CacheWorker.class, "onProgress",
                        "onProgress(Licu/laplace/offlinecache/OfflineTask;)V", 0, 10));
        this.finishedUrls = new LinkedHashMap<>();
        this.failedPaths = new HashSet<>();
    }

    // Holds the wake lock for ten minutes, renewed at most every five minutes unless forced.
    public final void acquireWakeLock(boolean renew) {
        long now = SystemClock.elapsedRealtime();
        // A ten-minute timeout renewed at least every five minutes does not lapse between
        // renewals. For example, with the last acquisition at 0 ms, a call at 299999 ms does
        // nothing and a call at 300000 ms re-acquires.
        if (renew || now - this.lastAcquireTime >= 300000L) {
            this.lastAcquireTime = now;
            PowerManager.WakeLock wakeLock = this.service.wakeLock;
            if (wakeLock != null) {
                wakeLock.acquire(600000L);
            }
        }
    }

    /**
     * Transfers one task and records its result. The notifier must already be set, or this throws
     * before any work is done.
     */
    public final void handleTask(CacheTask task) {
        CacheNotifier notifier = this.service.notifier;
        if (notifier == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notifier");
            throw null;
        }
        notifier.lastUpdate = 0L;
        notifier.showTask(task);
        acquireWakeLock(true);
        TransferResult result;
        try {
            // Any exception from the transfer is logged and turned into a "file" failure, so the
            // task still receives a final status.
            result = this.transfer.downloadFile(task);
        } catch (Exception e) {
            Log.e("OfflineCache", "Cache transfer failed: " + task.path, e);
            result = new TransferFailed("file");
        }
        boolean changed = false;
        // The result is applied only if the task was not removed during the transfer. A skipped
        // result still has its progress reset, but changed stays false, so no notification
        // follows.
        synchronized (OfflineCacheManager.lock) {
            if (!task.removed) {
                changed = true;
                task.progress = 0.0d;
                if (result.equals(TransferDone.INSTANCE)) {
                    task.state = TaskState.DONE;
                    // Done tasks leave the manager's map, which is keyed by path.
                    OfflineCacheManager.tasks.remove(task.path);
                } else if (result.equals(TransferRequeued.INSTANCE)) {
                    task.state = TaskState.QUEUED;
                } else if (result.equals(TransferSkipped.INSTANCE)) {
                    changed = false;
                } else if (result instanceof TransferWaiting) {
                    task.state = TaskState.WAITING;
                    task.reason = ((TransferWaiting) result).reason;
                } else if (!(result instanceof TransferFailed)) {
                    // Any result type not matched above is an error.
                    throw new NoWhenBranchMatchedException();
                } else {
                    task.state = TaskState.FAILED;
                    task.errorCode = ((TransferFailed) result).code;
                    task.errorMessage = ((TransferFailed) result).message;
                }
            }
        }
        if (changed) {
            // The notification is sent after the lock is released.
            OfflineCacheManager.notifyTaskState(task);
        }
        // Only .mp4 files feed the summary, keyed by folder. For example, "show/ep1.mp4" is
        // recorded under "show".
        if (StringsKt.endsWith(task.path, ".mp4", false)) {
            if (result.equals(TransferDone.INSTANCE)) {
                // putIfAbsent keeps the title of the first file that finished in each folder.
                this.finishedUrls.putIfAbsent(StringsKt.substringBeforeLast(task.path, '/', task.path), task.title);
            }
            if (result instanceof TransferFailed) {
                this.failedPaths.add(StringsKt.substringBeforeLast(task.path, '/', task.path));
            }
        }
        // A storage failure fails every other active task as well.
        if ((result instanceof TransferFailed) && Intrinsics.areEqual(((TransferFailed) result).code, "storage")) {
            // Active tasks are collected and marked failed inside one locked block, then announced
            // outside it.
            ArrayList<CacheTask> affected;
            synchronized (OfflineCacheManager.lock) {
                affected = new ArrayList<>();
                for (CacheTask pending : OfflineCacheManager.tasks.values()) {
                    if (pending.isActive()) {
                        affected.add(pending);
                    }
                }
                for (CacheTask pending : affected) {
                    pending.state = TaskState.FAILED;
                    pending.errorCode = "storage";
                    // They are no longer waiting, so any earlier wait reason is dropped.
                    pending.reason = null;
                }
            }
            for (CacheTask pending : affected) {
                OfflineCacheManager.notifyTaskState(pending);
            }
        }
    }

    /**
     * The downloader's progress callback: the task's progress becomes the share of its bytes that
     * arrived, shown on the notifier and told to the listeners.
     */
    public final void onProgress(CacheTask task) {
        synchronized (OfflineCacheManager.lock) {
            task.progress = task.totalBytes > 0L ? Math.min(1.0d, (double) task.downloadedBytes / task.totalBytes) : 0.0d;
        }
        CacheNotifier notifier = this.service.notifier;
        if (notifier != null) {
            notifier.showTask(task);
        }
        OfflineCacheManager.notifyTaskState(task);
    }

    @Override
    public final void run() {
        // This stays null unless the loop ends because of a long block. It becomes the summary's
        // reason.
        String timeoutReason = null;
        try {
            String shownReason = null;
            // A value of zero means no waiting period is in progress.
            long waitStart = 0L;
            while (true) {
                if (this.cancelled) {
                    timeoutReason = null;
                    break;
                }
                NextTask next = OfflineCacheManager.acquireNextTask();
                if (next instanceof TaskReady) {
                    handleTask(((TaskReady) next).task);
                    // a handled task restarts the waiting period
                    shownReason = null;
                    waitStart = 0L;
                    continue;
                }
                if (next instanceof TaskBlocked) {
                    if (waitStart == 0L) {
                        waitStart = SystemClock.elapsedRealtime();
                    }
                    long elapsed = SystemClock.elapsedRealtime() - waitStart;
                    // give up after fifteen minutes of waiting
                    if (elapsed >= 900000L && OfflineCacheManager.stopServiceIfIdle(true)) {
                        timeoutReason = ((TaskBlocked) next).reason;
                        break;
                    }
                    // The notification is updated only when the blocking reason changes.
                    if (!Intrinsics.areEqual(shownReason, ((TaskBlocked) next).reason)) {
                        CacheNotifier notifier = this.service.notifier;
                        if (notifier == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("notifier");
                            throw null;
                        }
                        notifier.showWaiting(((TaskBlocked) next).reason);
                    }
                    shownReason = ((TaskBlocked) next).reason;
                    // The lock is released while idle. handleTask re-acquires it for the next
                    // transfer.
                    PowerManager.WakeLock wakeLock = this.service.wakeLock;
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // The delay never runs past the fifteen-minute limit. For example, elapsed
                    // 890000 gives 10000 ms; past the limit, 0 or less is raised to 1 ms.
                    long delay = Math.min(30000L, 900000L - elapsed);
                    if (delay < 1L) {
                        delay = 1L;
                    }
                    OfflineCacheManager.awaitRunnableTask(delay);
                    continue;
                }
                if (!next.equals(NoTask.INSTANCE)) {
                    throw new NoWhenBranchMatchedException();
                }
                // With nothing queued, the loop ends only if the service can stop. Otherwise it
                // asks for a task again.
                if (OfflineCacheManager.stopServiceIfIdle(false)) {
                    timeoutReason = null;
                    break;
                }
            }
        } catch (Throwable th) {
            // On an unexpected error the worker logs it and tries to stop the service. If that
            // also throws, the wake lock is released before rethrowing.
            try {
                Log.e("OfflineCache", "Cache worker failed", th);
                OfflineCacheManager.stopServiceIfIdle(true);
            } catch (Throwable th2) {
                PowerManager.WakeLock wakeLock = this.service.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                throw th2;
            }
        }
        // The wake lock is released after a normal end or a handled failure.
        PowerManager.WakeLock wakeLock = this.service.wakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (this.cancelled) {
            return;
        }
        // The summary carries the folder-to-title map, the number of failed folders and the
        // timeout reason, and is handled on the main thread.
        WorkerSummary summary = new WorkerSummary(this.finishedUrls, this.failedPaths.size(), timeoutReason);
        this.service.mainHandler.post(new ServiceRunnable(this.service, this, summary, 15));
    }
}
