/*
 * What every offline download shares: the lock that guards a cancel against the final rename and
 * on which retry waits sleep, the extra request headers, and whether the network lets a task run.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class DownloadSettings {
    public static final Object lock = new Object();
    /** Headers added to every download request; none unless set. */
    public static volatile Map<String, String> extraHeaders = Collections.emptyMap();
    /**
     * Set by canUseNetwork: true when a usable network is there, so a task it blocks waits for an
     * unmetered one ("wifi"), false when there is no usable network ("network").
     */
    public static volatile boolean wifiOnly;

    private DownloadSettings() {
    }

    public static boolean canUseNetwork(CacheTask task) {
        synchronized (OfflineCacheManager.lock) {
            wifiOnly = OfflineCacheManager.networkUsable;
            return OfflineCacheManager.isTaskRunnable(task);
        }
    }
}
