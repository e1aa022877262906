/*
 * The application lifecycle listeners gathered from the registry's entries, filled once by
 * MainApplication and shared by its callbacks.
 */
package unnamed;

public final class ListenerCache {
    public static volatile Iterable listeners;

    private ListenerCache() {
    }
}
