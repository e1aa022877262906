/*
 * Told of a download's progress, with the task whose bytes arrived.
 */
package unnamed;

public interface ProgressCallback {
    Object invoke(Object task);
}
