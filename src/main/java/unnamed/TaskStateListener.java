/*
 * One observer of the offline cache, kept in OfflineCacheManager.listeners: task changes
 * (onTaskState) and pauses (onPaused) go to its emitter.
 */
package unnamed;

public final class TaskStateListener {
    public final EventEmitter emitter;

    public TaskStateListener(EventEmitter emitter) {
        this.emitter = emitter;
    }
}
