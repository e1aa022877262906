/*
 * Keeps a foreground service alive while one background thread polls CacheManager: an active state
 * downloads a task, a paused state waits, and an idle state may end the loop. The worker field is
 * the shared handle and is cleared before cancelling. A finished thread posts back to the
 * main-thread handler, which acts only if that thread is still the current worker. It then either
 * starts a new worker or shows a summary and stops.
 */
package icu.laplace.offlinecache

import app.offlinecache.OfflineNotifier
import app.offlinecache.OfflineSummary

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log

/**
 * 前台 Service，持有缓存工作线程存活。
 * 工作线程按 CacheManager 给出的状态处理：ActiveState / PausedState / IdleState。
 */
class OfflineService : Service() {
    /**
     * Posts worker results to the main thread, where the lifecycle callbacks also read and write
     * worker.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var worker: CacheWorker? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * stopSelf(lastStartId) ends the service only if no later start request has arrived.
     */
    private var lastStartId = 0
    private lateinit var notifier: OfflineNotifier

    override fun onCreate() {
        super.onCreate()
        CacheManager.init(this)
        notifier = OfflineNotifier(this)
        // Not reference counted, so timed acquires just renew one hold and a single release frees
        // it.
        wakeLock =
            getSystemService(PowerManager::class.java)?.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "SampleApp:OfflineCache",
            )?.apply { setReferenceCounted(false) }
    }

    // START_NOT_STICKY：被杀后不自动重启
    @Suppress("UNUSED_PARAMETER")
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        lastStartId = startId
        // The pause action retries failed tasks without entering the foreground, and stops the
        // service at once if no worker is running.
        if (intent?.action == "icu.laplace.offlinecache.PAUSE") {
            // 显式暂停
            CacheManager.retryFailed()
            if (worker == null) stopSelf(startId)
            return START_NOT_STICKY
        }
        if (!notifier.startForeground(this)) {
            CacheManager.resetServiceFlag()
            stopSelf(startId)
            return START_NOT_STICKY
        }
        if (worker == null) startWorker()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        stopWorker()
        wakeLock?.let { if (it.isHeld) it.release() }
        super.onDestroy()
    }

    // 前台服务超时：停止工作线程并移除通知
    override fun onTimeout(
        startId: Int,
        fgsType: Int,
    ) {
        Log.w(TAG, "Cache service timed out")
        stopWorker()
        stopForeground(STOP_FOREGROUND_REMOVE)
        notifier.clearNotification()
        stopSelf()
    }

    private fun startWorker() {
        // 进入运行态时撤销完成通知
        notifier.cancelCompletion()
        worker = CacheWorker(app.offlinecache.OfflineFiles.offlineDir(this)).also { it.start() }
    }

    private fun stopWorker() {
        val current = worker ?: return
        // Cleared before cancel, so a summary posted by a thread that already passed its cancelled
        // check is dropped by onWorkerFinished.
        worker = null
        current.cancel()
        CacheManager.resetServiceFlag()
    }

    // worker 自然退出后决策：继续循环 / stopSelf
    private fun onWorkerFinished(
        ended: CacheWorker,
        summary: OfflineSummary,
    ) {
        if (worker !== ended) return // 已被显式停止
        worker = null
        // A new worker restarts polling while CacheManager still reports the service as running.
        if (CacheManager.isServiceRunning()) {
            startWorker()
        } else {
            stopForeground(STOP_FOREGROUND_REMOVE)
            notifier.clearNotification()
            notifier.showSummary(summary)
            stopSelf(lastStartId)
        }
    }

    private inner class CacheWorker(root: java.io.File) : Thread("offline-cache") {
        /**
         * Set by cancel() on the main thread and read by the loop and by the downloader's lambda.
         */
        @Volatile private var cancelled = false
        private var lastWakeTime = 0L
        private val transfer = ResumableDownloader(root, { cancelled }, ::onProgress)

        private val results = linkedMapOf<String, String>() // path → result，按路径去重
        /**
         * Paths of failed tracked tasks; only their count reaches the summary.
         */
        private val failedIds = hashSetOf<String>()

        fun cancel() {
            cancelled = true
            CacheManager.cancelRunningTasks()
        }

        private fun onProgress(task: OfflineTask) {
            CacheManager.notifyTaskFinished(task)
            notifier.updateProgress(task)
            acquireWakeLock()
        }

        private fun acquireWakeLock(force: Boolean = false) {
            // Example: after a renewal at 100000 ms, progress at 250000 ms is skipped and progress
            // at 400000 ms renews; each hold lasts 600000 ms, so steady progress keeps the lock
            // from lapsing.
            val now = SystemClock.elapsedRealtime()
            // 非强制时节流：每 5 分钟最多续期一次
            if (!force && now - lastWakeTime < 300_000) return
            lastWakeTime = now
            wakeLock?.acquire(600_000) // 续期 10 分钟
        }

        private fun processTask(task: OfflineTask) {
            notifier.forceUpdate(task)
            acquireWakeLock(force = true)
            val outcome: TaskState =
                try {
                    transfer.download(task)
                } catch (e: Exception) {
                    Log.e(TAG, "Cache transfer failed: ${task.source}", e)
                    TaskState.Failed("file")
                }
            CacheManager.applyOutcome(task, outcome)
            if (task.isTracked) {
                // Only tracked tasks feed the summary, and the first result stored for a path
                // wins.
                if (outcome == TaskState.Done) results.putIfAbsent(task.path, task.result)
                if (outcome is TaskState.Failed) failedIds.add(task.path)
            }
            if (outcome is TaskState.Failed && outcome.code == "storage") {
                CacheManager.failAll("storage")
            }
        }

        override fun run() {
            var stopReason: String? = null
            try {
                // Both are reset on any active poll, so the 15-minute limit counts one unbroken
                // pause.
                var pausedSince = 0L
                var lastPauseReason: String? = null
                while (!cancelled) {
                    when (val state = CacheManager.pollNext()) {
                        is CacheManager.CacheState.ActiveState -> {
                            pausedSince = 0L
                            lastPauseReason = null
                            processTask(state.task)
                        }
                        is CacheManager.CacheState.PausedState -> {
                            if (pausedSince == 0L) pausedSince = SystemClock.elapsedRealtime()
                            val elapsed = SystemClock.elapsedRealtime() - pausedSince
                            // The loop ends only when the pause has reached 15 minutes and
                            // isIdle(true) agrees; the pause reason then goes into the summary.
                            if (elapsed >= 900_000L && CacheManager.isIdle(true)) {
                                // 暂停超过 15 分钟：结束工作线程
                                stopReason = state.reason
                                break
                            }
                            val reason = state.reason
                            // Shows the stopped notice only when the reason changes.
                            if (reason != lastPauseReason) {
                                lastPauseReason = reason
                                notifier.showStopped(reason)
                            }
                            // The lock is dropped while paused; the next task forces a new hold.
                            wakeLock?.let { if (it.isHeld) it.release() }
                            // Waits for the time left before the limit, capped at 30000 ms and
                            // never below 1 ms: an elapsed time of 880000 gives 20000, 100000
                            // gives 30000, and a time past the limit without idle gives 1.
                            CacheManager.awaitRunnable(
                                (900_000L - elapsed).coerceAtMost(30_000L).coerceAtLeast(1L),
                            )
                        }
                        CacheManager.CacheState.IdleState -> {
                            // Ends the loop only if CacheManager.isIdle() confirms; otherwise the
                            // loop polls again.
                            if (CacheManager.isIdle()) break // 全域 idle：结束服务
                        }
                    }
                }
            } catch (e: Throwable) {
                // A failure still falls through and posts a summary of whatever was gathered.
                Log.e(TAG, "Cache worker failed", e)
                // 异常时同样收尾，之后照常上报汇总
                CacheManager.isIdle(true)
            } finally {
                // 无论何种路径都释放唤醒锁
                wakeLock?.let { if (it.isHeld) it.release() }
            }
            // A cancelled worker posts nothing, because stopWorker has already reset the flag.
            if (cancelled) return
            val summary = OfflineSummary(results, failedIds.size, stopReason)
            // Inside the lambda, this is the CacheWorker, which onWorkerFinished compares against
            // the current worker.
            handler.post { this@OfflineService.onWorkerFinished(this, summary) }
        }
    }

    companion object Launcher {
        private const val TAG = "OfflineCache"
    }
}
