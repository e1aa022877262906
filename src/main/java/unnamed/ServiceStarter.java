/*
 * Puts the offline cache service in the foreground with its notification as a data sync service
 * (API 29 and above, where the type is given).
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ServiceStarter {
    private ServiceStarter() {
    }

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(4081, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
