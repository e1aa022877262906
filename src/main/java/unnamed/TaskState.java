/*
 * The states of a CacheTask.
 */
package unnamed;

public enum TaskState {
    QUEUED,
    RUNNING,
    WAITING,
    DONE,
    FAILED
}
