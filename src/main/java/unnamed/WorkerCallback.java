/*
 * The cache worker's answer to the downloader (kind 3): stop once the worker is cancelled, so the
 * task goes back to the queue.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class WorkerCallback implements Function0<Boolean> {
    public final int kind;
    public final CacheWorker worker;

    public WorkerCallback(int kind, CacheWorker worker) {
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public Boolean invoke() {
        return worker.cancelled;
    }
}
