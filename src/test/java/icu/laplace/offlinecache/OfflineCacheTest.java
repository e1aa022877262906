/*
 * Robolectric tests drive the OfflineCache Expo module through the app's AppContext against a
 * LocalFileServer, then run the OfflineService the module starts and check files on disk, the
 * server's requests, events and the summary notification. setUp resets the static
 * OfflineCacheManager state, sets an unmetered network and subscribes to onTaskState and onPaused.
 * await alternates draining the main looper with short sleeps, so looper work and the server
 * threads both move forward.
 */
package icu.laplace.offlinecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.Promise;
import expo.modules.kotlin.exception.CodedException;

import icu.laplace.backtrace.MainApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.OfflineCacheManager;

@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A concurrent list, since observer callbacks may add to it while the test thread reads it.
     */
    private final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    private LocalFileServer server;
    private AppContext modules;
    private ServiceController<OfflineService> service;

    @Before
    public void setUp() throws Exception {
        // The manager is static; each test starts it afresh on its own application.
        OfflineCacheManager.appContext = null;
        OfflineCacheManager.tasks.clear();
        OfflineCacheManager.listeners.clear();
        OfflineCacheManager.serviceStarted = false;
        // Starts each test on an unmetered network before any network callback is registered.
        setNetwork(false);
        server = new LocalFileServer();
        modules = ((MainApplication) app).getReactHost().getAppContext();
        for (String event : Arrays.asList("onTaskState", "onPaused")) {
            modules.startObserving("OfflineCache", event, (name, body) -> {
                // A copy is made so the event name can be stored next to the body without changing
                // the module's map; hasEvent and the onPaused check read these copies.
                Map<String, Object> copy = new HashMap<>(body);
                copy.put("event", name);
                events.add(copy);
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    @After
    public void tearDown() {
        // service is set only by runStartedService; closing the server also frees any response
        // still held.
        if (service != null) service.destroy();
        server.close();
    }

    /** The current network has the Internet, metered or not; the network callback hears of it once registered. */
    private void setNetwork(boolean metered) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (!metered) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Each callback already registered is told of the change directly, which is how the wifi
        // test lets its waiting task start.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
    }

    private Object call(String function, Object... args) {
        // call returns as soon as callFunction returns, so it expects the module to resolve before
        // then; a later resolve would leave it returning null.
        Object[] result = new Object[1];
        modules.callFunction("OfflineCache", function, Arrays.asList(args), new Promise() {
            @Override
            public void resolve(Object value) {
                result[0] = value;
            }

            @Override
            public void reject(CodedException exception) {
                // A rejection fails the test at once with the module's message.
                throw new AssertionError(exception.getMessage(), exception);
            }
        });
        return result[0];
    }

    private static Map<String, Object> record(String file, String url, int size, boolean metered) {
        Map<String, Object> record = new HashMap<>();
        record.put("file", file);
        record.put("urls", Arrays.asList(url));
        // The size goes in as a Double, the same number type the other module calls in these tests
        // pass.
        record.put("size", (double) size);
        record.put("title", "Show");
        record.put("label", file);
        // metered true lets the task run on a metered network; false makes it wait for an
        // unmetered one, as the second test shows.
        record.put("metered", metered);
        return record;
    }

    /** Runs the service the module started, as Android would. */
    private void runStartedService() {
        // Takes the next queued start intent; a null means addTasks did not start the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the module starts the cache service", started);
        // startId 1; the pause test later delivers its PAUSE intent with startId 2 to the same
        // service.
        service = Robolectric.buildService(OfflineService.class, started).create().startCommand(0, 1);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Gives each wait 20 seconds before the assertion below fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private boolean hasEvent(String path, String state) {
        return events.stream().anyMatch(e -> path.equals(e.get("path")) && state.equals(e.get("state")));
    }

    /**
     * A fixed seed gives the same bytes on every run, so the file written can be compared with
     * what the server holds.
     */
    private static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    @Test
    public void downloadsTasksResumingAPartFileAndPostsTheSummary() throws Exception {
        byte[] first = bytes(300000, 1);
        byte[] second = bytes(200000, 2);
        server.files.put("/first.mp4", first);
        server.files.put("/second.mp4", second);
        // The cache lives in offline under the no-backup files folder, and each task's file path
        // is relative to it.
        File offline = new File(app.getNoBackupFilesDir(), "offline");
        File secondFile = new File(offline, "show/second.mp4");
        secondFile.getParentFile().mkdirs();
        // A 50000-byte part whose stored ETag matches the server's "v1" lets the download resume,
        // which the request "bytes=50000-" checked below confirms.
        Files.write(new File(secondFile.getPath() + ".part").toPath(), Arrays.copyOf(second, 50000));
        Files.write(new File(secondFile.getPath() + ".part.etag").toPath(), "\"v1\"".getBytes(StandardCharsets.UTF_8));

        assertEquals(2, call("addTasks", Arrays.asList(
                record("show/first.mp4", server.url("/first.mp4"), first.length, true),
                record("show/second.mp4", server.url("/second.mp4"), second.length, true))));
        assertEquals(2, call("countVideoTasks"));
        runStartedService();
        // The service stops itself once no task is left, so this waits for both downloads.
        await(() -> shadowOf(service.get()).isStoppedBySelf());

        assertArrayEquals(first, Files.readAllBytes(new File(offline, "show/first.mp4").toPath()));
        assertArrayEquals(second, Files.readAllBytes(secondFile.toPath()));
        // On completion the part file and its ETag file are both gone, leaving only the finished
        // file.
        assertFalse(new File(secondFile.getPath() + ".part").exists());
        assertFalse(new File(secondFile.getPath() + ".part.etag").exists());
        assertTrue(server.requests.contains("/second.mp4 bytes=50000-"));
        for (String path : Arrays.asList("show/first.mp4", "show/second.mp4")) {
            assertTrue(hasEvent(path, "queued") && hasEvent(path, "running") && hasEvent(path, "done"));
        }
        assertEquals(0, call("countVideoTasks"));
        // The summary is read by its notification id, 4082.
        Notification summary = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4082);
        assertEquals("Offline downloads finished", summary.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Show is ready to watch offline.", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void meteredNetworkHoldsATaskForWifiAndABadUrlFails() throws Exception {
        server.files.put("/clip.mp4", bytes(1000, 3));
        // Both tasks are added on a metered network, so only the task with metered true may start.
        setNetwork(true);
        call("addTasks", Arrays.asList(
                record("wifi/clip.mp4", server.url("/clip.mp4"), 1000, false),
                record("bad/clip.mp4", server.url("/missing.mp4"), 1000, true)));
        runStartedService();
        await(() -> hasEvent("bad/clip.mp4", "failed"));
        await(() -> events.stream().anyMatch(e -> "wifi/clip.mp4".equals(e.get("path"))
                && "waiting".equals(e.get("state")) && "wifi".equals(e.get("reason"))));
        // Only the bad task ever fails, so the first failed event is its own.
        Map<String, Object> failed = events.stream().filter(e -> "failed".equals(e.get("state"))).findFirst().get();
        // A 404 is reported with errorCode "gone" and message "HTTP 404".
        assertEquals("gone", failed.get("errorCode"));
        assertEquals("HTTP 404", failed.get("errorMessage"));
        // While the network stays metered, the waiting task sends no request.
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/clip.mp4")));

        // An unmetered network lets the waiting task run.
        setNetwork(false);
        await(() -> hasEvent("wifi/clip.mp4", "done"));
    }

    @Test
    public void pauseKeepsThePathsAndResumeRemovesThoseUnderAFolder() throws Exception {
        server.files.put("/long.mp4", bytes(100000, 4));
        // The held file sends 1024 bytes and then blocks, keeping the task running while the test
        // pauses it.
        server.held.put("/long.mp4", true);
        call("addTasks", Arrays.asList(record("series/long.mp4", server.url("/long.mp4"), 100000, true)));
        runStartedService();
        await(() -> hasEvent("series/long.mp4", "running"));

        call("pause");
        // pause queues a PAUSE start intent, which the test passes to the running service by hand.
        Intent pause = shadowOf(app).getNextStartedService();
        assertEquals("icu.laplace.offlinecache.PAUSE", pause.getAction());
        service.withIntent(pause).startCommand(0, 2);
        // Pausing empties the task list but keeps the paused file paths.
        assertTrue(OfflineCacheManager.tasks.isEmpty());
        assertEquals(Arrays.asList("series/long.mp4"), call("getPausedPaths"));
        assertTrue(events.stream().anyMatch(e -> "onPaused".equals(e.get("event"))
                && Arrays.asList("series/long.mp4").equals(e.get("files"))));
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // The paused download never produces its final file.
        assertFalse(new File(app.getNoBackupFilesDir(), "offline/series/long.mp4").exists());

        // Resuming with the folder "series" clears the paused paths under it, here the single one.
        call("resume", Arrays.asList("series"));
        assertEquals(Arrays.asList(), call("getPausedPaths"));
    }
}
