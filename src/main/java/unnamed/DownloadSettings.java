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

    private DownloadSettings() {
    }

    public static boolean canUseNetwork(CacheTask task) {
        synchronized (OfflineCacheManager.lock) {
            return OfflineCacheManager.isTaskRunnable(task);
        }
    }

    /**
     * Why a task the network blocks waits: "wifi" while a usable network is there (it is metered),
     * "network" when there is none.
     */
    public static String waitReason() {
        return OfflineCacheManager.networkUsable ? "wifi" : "network";
    }
}
