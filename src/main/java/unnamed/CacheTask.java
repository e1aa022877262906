/*
 * One file of the offline cache: where it goes under the offline folder (path, also the tasks map's
 * key), the URLs it can come from, and its state as OfflineCacheManager, CacheWorker and the
 * downloader see it. State, reason, progress and errors change under OfflineCacheManager.lock;
 * the download fields belong to the worker's thread while the task runs.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public final class CacheTask {
    public final String path;
    public final List<String> urls;
    /** The size the caller gave, 0 when unknown. */
    public final long expectedSize;
    public final String title;
    public final String label;
    public final boolean allowMetered;

    public TaskState state = TaskState.QUEUED;
    /** Why a WAITING task waits: "wifi" or "network". */
    public String reason;
    /** From 0 to 1 while running. */
    public double progress;
    public String errorCode;
    public String errorMessage;
    public boolean paused;
    public boolean removed;
    /** Set when the task starts running. */
    public TaskJob job;

    // The downloader's side: which URL it tries, what arrived, and the call in flight.
    public int urlIndex;
    public long downloadedBytes;
    public long totalBytes;
    public double speed;
    public volatile Call activeCall;
    /** Stops the download for good; set only for a task that was paused or removed. */
    public volatile boolean cancelled;

    public CacheTask(String path, List<String> urls, long expectedSize, String title, String label, boolean allowMetered) {
        this.path = path;
        this.urls = urls;
        this.expectedSize = expectedSize;
        this.title = title;
        this.label = label;
        this.allowMetered = allowMetered;
    }

    /** Still to run: queued, or waiting for a network it may use. */
    public boolean isPending() {
        return state == TaskState.QUEUED || state == TaskState.WAITING;
    }

    /** Pending or running. */
    public boolean isActive() {
        return isPending() || state == TaskState.RUNNING;
    }

    /** The task as the onTaskState event carries it. */
    public Map<String, Object> describe() {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("path", path);
        event.put("state", state.name().toLowerCase(java.util.Locale.ROOT));
        event.put("reason", reason);
        event.put("progress", progress);
        event.put("errorCode", errorCode);
        event.put("errorMessage", errorMessage);
        return event;
    }
}
