/*
 * The default-network callback OfflineCacheManager registers: each change of the network's
 * capabilities goes to onNetworkChanged, and losing it leaves no usable network.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        OfflineCacheManager.onNetworkChanged(network, capabilities);
    }

    @Override
    public void onLost(Network network) {
        synchronized (OfflineCacheManager.lock) {
            if (!network.equals(OfflineCacheManager.activeNetwork)) return;
            OfflineCacheManager.activeNetwork = null;
            OfflineCacheManager.networkUsable = false;
            OfflineCacheManager.lock.notifyAll();
        }
        OfflineCacheManager.cancelBlockedTasks();
    }
}
