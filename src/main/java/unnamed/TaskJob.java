/*
 * The handle on a running task's transfer. cancel() aborts the HTTP call in flight and wakes a
 * retry wait, so the downloader looks again at the network and the worker; a task that was paused
 * or removed is also stopped for good.
 */
package unnamed;

import okhttp3.Call;

public final class TaskJob {
    public final CacheTask task;

    public TaskJob(CacheTask task) {
        this.task = task;
    }

    public void cancel() {
        synchronized (DownloadSettings.lock) {
            if (task.paused || task.removed) {
                task.cancelled = true;
            }
            DownloadSettings.lock.notifyAll();
        }
        Call call = task.activeCall;
        if (call != null) {
            call.cancel();
        }
    }
}
