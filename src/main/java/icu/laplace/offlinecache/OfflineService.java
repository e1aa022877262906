/*
 * Runs a foreground service that drives a CacheWorker writing into an "offline" folder in
 * no-backup storage. It also handles a PAUSE action that stops cache tasks and records their
 * paths. Task state lives in OfflineCacheManager's static map and serviceStarted flag, and the
 * service changes both only while holding OfflineCacheManager.lock. onCreate must run before
 * onStartCommand, because the start path needs the notifier it creates. A partial wake lock is
 * created there and released in onDestroy.
 */
package icu.laplace.offlinecache;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import icu.laplace.backtrace.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.CacheNotifier;
import unnamed.CacheTask;
import unnamed.CacheWorker;
import unnamed.OfflineCacheManager;
import unnamed.ServiceStarter;
import unnamed.TaskJob;
import unnamed.TaskState;
import unnamed.TaskStateListener;

public final class OfflineService extends Service {
    /**
     * Overwritten by every onStartCommand call.
     */
    public int startId;
    public CacheNotifier notifier;
    public PowerManager.WakeLock wakeLock;
    /**
     * Non-null only between startCaching and cancelAllJobs. onStartCommand checks it so that it
     * does not start a second worker.
     */
    public CacheWorker worker;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once when there is no worker. Because the field is cleared first, repeated calls
     * do nothing.
     */
    public final void cancelAllJobs() {
        CacheWorker worker = this.worker;
        if (worker == null) return;
        this.worker = null;

        // Flag the worker as cancelled and wake it up if it is waiting on the lock.
        worker.cancelled = true;

        ArrayList running;
        // Running tasks are copied while the lock is held, and their jobs are cancelled after the
        // lock is released. notifyAll wakes any thread waiting on the lock so it can see the
        // cancelled flag.
        synchronized (OfflineCacheManager.lock) {
            OfflineCacheManager.lock.notifyAll();
            Collection<CacheTask> values = OfflineCacheManager.tasks.values();
            running = new ArrayList();
            for (CacheTask task : values) {
                if (task.state == TaskState.RUNNING) {
                    running.add(task);
                }
            }
        }

        Iterator<CacheTask> iterator = running.iterator();
        while (iterator.hasNext()) {
            CacheTask task = iterator.next();
            TaskJob job = task.job;
            if (job != null) {
                job.cancel();
            }
        }

        // serviceStarted is cleared only after every copied job has been asked to cancel.
        synchronized (OfflineCacheManager.lock) {
            OfflineCacheManager.serviceStarted = false;
        }
    }

    /**
     * Needs the notifier from onCreate, and throws UninitializedPropertyAccessException when it is
     * missing. It cancels notification 4082 before creating and starting the worker.
     */
    public final void startCaching() {
        CacheNotifier notifier = this.notifier;
        if (notifier != null) {
            notifier.notifications.manager.cancel(null, 4082);
            File dstFile = new File(getNoBackupFilesDir(), "offline");
            CacheWorker worker = new CacheWorker(this, dstFile);
            this.worker = worker;
            worker.start();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("notifier");
        throw null;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        OfflineCacheManager.initialize(this);
        this.notifier = new CacheNotifier(this);
        PowerManager pm = getSystemService(PowerManager.class);
        // The lock is not reference counted, so a single release frees it no matter how many
        // acquires happened.
        PowerManager.WakeLock wl = pm != null ? pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExampleApp:OfflineCache") : null;
        if (wl != null) {
            wl.setReferenceCounted(false);
        }
        this.wakeLock = wl;
    }

    @Override
    public final void onDestroy() {
        // Jobs are cancelled before the wake lock is released, and release runs only when the lock
        // is held.
        cancelAllJobs();
        PowerManager.WakeLock wl = this.wakeLock;
        if (wl != null) {
            if (!wl.isHeld()) {
                wl = null;
            }
            if (wl != null) {
                wl.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;

        String action = intent != null ? intent.getAction() : null;
        // PAUSE path: under the lock, every task that is not FAILED is removed from the map,
        // marked paused, and has its job cancelled. notifyAll then wakes any waiters.
        if (Intrinsics.areEqual(action, "icu.laplace.offlinecache.PAUSE")) {
            List files;
            synchronized (OfflineCacheManager.lock) {
                Collection<CacheTask> values = OfflineCacheManager.tasks.values();
                List runningTasks = new ArrayList();
                for (CacheTask task : values) {
                    if (task.state != TaskState.FAILED) {
                        runningTasks.add(task);
                    }
                }

                List files0 = new ArrayList(CollectionsKt.collectionSizeOrDefault(runningTasks, 10));
                Iterator<CacheTask> iterator = runningTasks.iterator();
                while (iterator.hasNext()) {
                    CacheTask task = iterator.next();
                    files0.add(task.path);
                }

                Iterator<String> iterator2 = files0.iterator();
                files = files0;
                while (iterator2.hasNext()) {
                    String filePath = iterator2.next();
                    CacheTask task = OfflineCacheManager.tasks.remove(filePath);
                    if (task != null) {
                        task.paused = true;
                        TaskJob job = task.job;
                        if (job != null) {
                            job.cancel();
                        }
                    }
                }

                OfflineCacheManager.lock.notifyAll();
            }

            // Paths are stored only when at least one task was paused and the manager has an app
            // context. The new paths are merged into the saved set, so stored {a} plus paused [b]
            // becomes {a, b}. Each listener then receives an onPaused event that carries the file
            // list.
            if (!files.isEmpty()) {
                Context context = OfflineCacheManager.appContext;
                if (context != null) {
                    synchronized (OfflineCacheManager.pausedLock) {
                        Set existing = CollectionsKt.toMutableSet(OfflineCacheManager.getPausedPaths());
                        SharedPreferences prefs = context.getSharedPreferences("offline_cache", Context.MODE_PRIVATE);
                        prefs.edit().putStringSet("paused", SetsKt.plus(existing, files)).apply();
                    }

                    Iterator<TaskStateListener> iterator = OfflineCacheManager.listeners.iterator();
                    while (iterator.hasNext()) {
                        TaskStateListener listener = iterator.next();
                        listener.emitter.emit("onPaused", MapsKt.mapOf(new Pair("files", files)));
                    }
                }
            }

            // With no worker running, the service stops for this start id. Every branch returns
            // START_NOT_STICKY, so the system does not recreate the service after killing it.
            if (this.worker == null) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            return START_NOT_STICKY;
        }

        CacheNotifier notifier = this.notifier;
        if (notifier == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notifier");
            throw null;
        }

        // The notifier's current notification is reused when one exists. Otherwise a "preparing"
        // notification is built.
        Notification notification = notifier.notification;
        if (notification == null) {
            String text = notifier.context.getString(R.string.offline_cache_preparing);
            notification = notifier.build(text, null, null, true);
        }

        // On SDK 29 and above, foreground start goes through ServiceStarter, and older versions
        // call startForeground with id 4081. A RuntimeException here is logged, serviceStarted is
        // cleared and the service stops, without any worker being created.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceStarter.startForeground(this, notification);
            } else {
                startForeground(4081, notification);
            }
        } catch (RuntimeException e) {
            Log.w("OfflineCache", "Couldn't make the cache service a foreground service", e);
            synchronized (OfflineCacheManager.lock) {
                OfflineCacheManager.serviceStarted = false;
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // A worker is started only when none is running, so repeated start commands reuse the
        // existing one.
        if (this.worker == null) {
            startCaching();
            return START_NOT_STICKY;
        }
        return START_NOT_STICKY;
    }

    /**
     * Called when the foreground time limit is reached. Jobs are cancelled and the notification is
     * removed. The cached notification is cleared so the next
     * start builds a new one, and then the service stops.
     */
    @Override
    public final void onTimeout(int startId, int fgsType) {
        Log.w("OfflineCache", "Cache service timed out");
        cancelAllJobs();
        stopForeground(STOP_FOREGROUND_REMOVE);
        CacheNotifier notifier = this.notifier;
        if (notifier != null) {
            notifier.notification = null;
            stopSelf();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("notifier");
            throw null;
        }
    }
}
