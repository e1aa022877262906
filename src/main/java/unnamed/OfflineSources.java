/*
 * Holds the offline cache's file source object, read by the service before it picks the
 * "offline" folder.
 */
package unnamed;

public final class OfflineSources {
    public static final FlowSource source = new FlowSource();

    private OfflineSources() {
    }
}
