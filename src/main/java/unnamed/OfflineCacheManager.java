/*
 * Keeps a static registry of offline cache tasks, the current network's state and a persisted set
 * of paused paths, and decides when the OfflineService should run. initialize must run first:
 * until appContext is set, service starts and preference access return early. Network callbacks
 * update the usable and metered flags under lock, cancel running tasks the network now forbids,
 * and may start the service. acquireNextTask hands out the first runnable pending task or marks
 * every pending task WAITING with a reason, and awaitRunnableTask blocks on lock until a
 * notifyAll. Listeners are told of state changes only after lock is released.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import icu.laplace.offlinecache.OfflineService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class OfflineCacheManager {
    // Guards the tasks and the network state.
    public static final Object lock = new Object();
    // Guards the persisted set of paused paths.
    public static final Object pausedLock = new Object();

    public static Context appContext;
    public static boolean serviceStarted;
    public static final LinkedHashMap<String, CacheTask> tasks = new LinkedHashMap<>();
    public static final CopyOnWriteArraySet<TaskStateListener> listeners = new CopyOnWriteArraySet<>();
    public static volatile Map<String, Boolean> settings = MapsKt.emptyMap();
    public static volatile boolean startOnNetwork = true;
    public static volatile boolean networkUsable = true;
    public static Network activeNetwork;
    public static volatile boolean metered;

    public static void initialize(ContextWrapper context) {
        synchronized (lock) {
            // A second call returns here, so only the first context is kept and only one network
            // callback is registered.
            if (appContext != null) return;
            appContext = context.getApplicationContext();
        }

        ConnectivityManager connectivity = context.getApplicationContext().getSystemService(ConnectivityManager.class);
        // Without a ConnectivityManager, networkUsable keeps its default true and metered its
        // default false, so every task counts as runnable.
        if (connectivity == null) return;

        // Take the current network status before watching for changes
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = (network != null) ? connectivity.getNetworkCapabilities(network) : null;
        if (network != null && capabilities != null) {
            onNetworkChanged(network, capabilities);
        } else {
            // With no active network, no task is runnable until the callback reports one.
            networkUsable = false;
        }

        try {
            // If registration fails, the flags stay at this snapshot for the rest of the process.
            connectivity.registerDefaultNetworkCallback(new NetworkWatcher());
        } catch (RuntimeException e) {
            Log.w("OfflineCache", "Couldn't watch the network", e);
        }
    }

    public static void onNetworkChanged(Network network, NetworkCapabilities capabilities) {
        // For example, a network with INTERNET but not NOT_METERED gives networkUsable true and
        // metered true, so only allowMetered tasks can run.
        boolean unmetered = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            unmetered = unmetered || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED);
        }

        synchronized (lock) {
            activeNetwork = network;
            networkUsable = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            metered = !unmetered;
            // Wakes threads blocked in awaitRunnableTask so they re-check the new flags.
            lock.notifyAll();
        }

        // Called after leaving lock, because cancelBlockedTasks takes lock itself.
        cancelBlockedTasks();
        if (startOnNetwork) startServiceIfNeeded(true);
    }

    // Cancels running tasks that the current network no longer allows.
    public static void cancelBlockedTasks() {
        // Tasks are collected under lock but cancelled after it is released, so runner.cancel
        // never runs while lock is held.
        List<CacheTask> blocked = new ArrayList<>();
        synchronized (lock) {
            for (CacheTask task : tasks.values()) {
                if (task.state == TaskState.RUNNING && !isTaskRunnable(task)) {
                    blocked.add(task);
                }
            }
        }

        for (CacheTask task : blocked) {
            TaskJob runner = task.job;
            if (runner != null) runner.cancel();
        }
    }

    // Starts the cache service when tasks are pending (and, with useNetwork, one of them can run now).
    public static void startServiceIfNeeded(boolean useNetwork) {
        Context context = appContext;
        if (context == null) return;

        synchronized (lock) {
            if (serviceStarted) {
                // An already running service is not launched again; notifyAll instead wakes a
                // thread waiting in awaitRunnableTask.
                lock.notifyAll();
                return;
            }

            List<CacheTask> pending = new ArrayList<>();
            for (CacheTask task : tasks.values()) {
                if (task.isPending()) {
                    pending.add(task);
                }
            }

            if (pending.isEmpty()) return;

            // With useNetwork false, any pending task is enough to start the service, even if the
            // network blocks it.
            if (useNetwork) {
                boolean runnable = false;
                for (var task : pending) {
                    if (isTaskRunnable(task)) {
                        runnable = true;
                        break;
                    }
                }
                if (!runnable) return;
            }

            // The flag is set while still holding lock, so concurrent callers cannot both reach
            // the launch below; a failed launch clears it again.
            serviceStarted = true;
        }

        try {
            Intent intent = new Intent(context, OfflineService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above the service is started as a foreground service.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            Log.w("OfflineCache", "Couldn't start the cache service", e);
            synchronized (lock) {
                serviceStarted = false;
            }
        }
    }

    // Clears the started flag unless tasks are still pending; force skips the check.
    public static boolean stopServiceIfIdle(boolean force) {
        synchronized (lock) {
            // Without force, one pending task is enough to return false and leave serviceStarted
            // set.
            if (!force) {
                for (CacheTask task : tasks.values()) {
                    if (task.isPending()) return false;
                }
            }
            serviceStarted = false;
            return true;
        }
    }

    public static boolean isTaskRunnable(CacheTask task) {
        // Example: networkUsable true, metered true and allowMetered false gives false; the same
        // task on an unmetered network gives true.
        return (networkUsable && (task.allowMetered || !metered));
    }

    // Waits up to the timeout unless a task can already run.
    public static void awaitRunnableTask(long timeoutMs) {
        synchronized (lock) {
            boolean runnable = false;
            for (CacheTask task : tasks.values()) {
                if (task.isPending() && isTaskRunnable(task)) {
                    runnable = true;
                    break;
                }
            }
            // Returns at once when work is available, without waiting.
            if (runnable) return;

            try {
                // wait releases lock until a notifyAll or the timeout; the caller cannot tell
                // which one ended the wait.
                lock.wait(timeoutMs);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so the method needs no throws clause.
                throw sneakyThrow(e);
            }
        }
    }

    public static NextTask acquireNextTask() {
        List<CacheTask> changedTasks = new ArrayList<>();
        NextTask result;
        synchronized (lock) {
            List<CacheTask> activeTasks = new ArrayList<>();
            for (CacheTask task : tasks.values()) {
                if (task.isPending()) {
                    activeTasks.add(task);
                }
            }

            CacheTask task = null;
            // Candidates are checked in the map's insertion order, so the earliest added runnable
            // task wins.
            for (var candidate : activeTasks) {
                if (isTaskRunnable(candidate)) {
                    task = candidate;
                    break;
                }
            }
            if (task != null) {
                task.state = TaskState.RUNNING;
                // The job exists from the moment the task runs, so a pause that follows the
                // running event always finds a job to cancel.
                task.job = new TaskJob(task);
                // Clears any waiting reason and restarts progress at zero for the new run.
                task.reason = null;
                task.progress = 0.0;
                changedTasks.add(task);
                result = new TaskReady(task);
            } else if (activeTasks.isEmpty()) {
                // Nothing left to do.
                result = NoTask.INSTANCE;
            } else {
                String reason;
                // "wifi" means a network exists but every pending task is blocked only by being
                // metered; "network" means there is no usable network.
                if (networkUsable) {
                    reason = "wifi";
                } else {
                    reason = "network";
                }

                for (var pending : activeTasks) {
                    // Only tasks whose state or reason actually changes are reported, so repeated
                    // polls with the same outcome emit nothing.
                    if (pending.state != TaskState.WAITING || !Intrinsics.areEqual(pending.reason, reason)) {
                        pending.state = TaskState.WAITING;
                        pending.reason = reason;
                        changedTasks.add(pending);
                    }
                }
                result = new TaskBlocked(reason);
            }
        }

        // Listeners are called after lock is released.
        for (var changed : changedTasks) {
            notifyTaskState(changed);
        }

        return result;
    }

    public static List<String> getPausedPaths() {
        Context context = appContext;
        List<String> paths = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("offline_cache", Context.MODE_PRIVATE);
            Set<String> persisted = preferences.getStringSet("paused", null);
            // A missing "paused" key yields an empty list.
            paths = CollectionsKt.toList(persisted == null ? SetsKt.emptySet() : persisted);
        }
        // Before initialize, the result is an empty list.
        return paths != null ? paths : CollectionsKt.emptyList();
    }

    // Removes the given paths, and everything below them, from the paused set.
    public static void removePausedPaths(List<String> paths) {
        Context context = appContext;
        if (context == null) return;
        SharedPreferences preferences = context.getSharedPreferences("offline_cache", Context.MODE_PRIVATE);
        if (preferences == null) return;

        // The read, filter and write happen under pausedLock so that concurrent updates cannot
        // drop each other's changes.
        synchronized (pausedLock) {
            List<String> existing = getPausedPaths();
            List<String> updated = new ArrayList<>();
            for (var path : existing) {
                boolean keep = true;
                if (!paths.isEmpty()) {
                    for (var filter : paths) {
                        // Example: filter "a/b" removes "a/b" and "a/b/c" but keeps "a/bc",
                        // because of the appended slash. An empty paths list removes nothing.
                        if (Intrinsics.areEqual(path, filter) || StringsKt.startsWith(path, filter + "/", false)) {
                            keep = false;
                            break;
                        }
                    }
                }

                if (keep) {
                    updated.add(path);
                }
            }

            // Writes only when at least one path was removed; apply saves asynchronously.
            if (updated.size() < existing.size()) {
                preferences.edit().putStringSet("paused", CollectionsKt.toSet(updated)).apply();
            }
        }
    }

    public static int countVideoTasks() {
        synchronized (lock) {
            int count = 0;
            for (var task : tasks.values()) {
                // Counts ".mp4" tasks that are pending or running; if the count wraps past
                // Integer.MAX_VALUE, an ArithmeticException is thrown.
                if (StringsKt.endsWith(task.path, ".mp4", false) && (task.isPending() || task.state == TaskState.RUNNING) && ++count < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }

            return count;
        }
    }

    public static void notifyTaskState(CacheTask task) {
        for (var listener : listeners) {
            // Each listener gets the task's describe() result under the event name "onTaskState".
            listener.emitter.emit("onTaskState", task.describe());
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass as T; the method never returns
        // normally, and its return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
