/*
 * The offline cache service's notifications: "preparing", the running task with its progress, and
 * the reason tasks wait share id 4081, the service's foreground notification; the summary goes to
 * 4082. Nothing is posted while the user has notifications turned off.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import icu.laplace.backtrace.R;

public final class CacheNotifier {
    public static final String CHANNEL = "offline_cache";

    public final Context context;
    public final NotificationPoster notifications;
    /** The notification last shown on 4081; null before the first and after a timeout. */
    public Notification notification;
    /** When a task's progress was last posted; 0 lets the next one through at once. */
    public long lastUpdate;

    public CacheNotifier(Context context) {
        this.context = context;
        this.notifications = new NotificationPoster(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifications.manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.offline_cache_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public NotificationCompat.Builder newBuilder() {
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOnlyAlertOnce(true);
    }

    /** An ongoing notification with a progress bar: percent from 0 to 100, or indeterminate. */
    public Notification build(String title, String text, Integer percent, boolean indeterminate) {
        return newBuilder()
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setProgress(100, percent != null ? percent : 0, indeterminate || percent == null)
                .build();
    }

    /** The running task: its title, label and progress, at most once a second. */
    public void showTask(CacheTask task) {
        long now = SystemClock.elapsedRealtime();
        if (lastUpdate != 0L && now - lastUpdate < 1000L) return;
        lastUpdate = now;
        boolean sizeKnown = task.totalBytes > 0L;
        show(build(task.title, task.label, sizeKnown ? (int) (task.progress * 100) : null, !sizeKnown));
    }

    /** Tasks wait for an unmetered network ("wifi") or for any network. */
    public void showWaiting(String reason) {
        int textId = "wifi".equals(reason) ? R.string.offline_cache_waiting_wifi : R.string.offline_cache_waiting_network;
        show(newBuilder().setContentTitle(context.getString(textId)).setOngoing(true).build());
    }

    private void show(Notification shown) {
        notification = shown;
        notifications.post(4081, shown);
    }
}
