/*
 * Posts the offline cache's notifications through the system NotificationManager. Nothing is posted
 * while the user has notifications turned off, and a refused post is logged, not thrown.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public final class NotificationPoster {
    public final NotificationManager manager;

    public NotificationPoster(Context context) {
        this.manager = context.getSystemService(NotificationManager.class);
    }

    public void post(int id, Notification notification) {
        if (!manager.areNotificationsEnabled()) return;
        try {
            manager.notify(id, notification);
        } catch (SecurityException e) {
            Log.w("OfflineCache", "Couldn't post a cache notification", e);
        }
    }
}
