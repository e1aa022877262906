/*
 * Robolectric tests call the ApkUpdate Expo module through the app's AppContext and check what it
 * writes under files/apk-updates, the requests a LocalFileServer sees, progress events and the
 * codes of rejected promises. start wraps a module call in a CompletableFuture so asynchronous
 * functions can be awaited; call waits for a result and errorCode waits for a rejection. Held
 * server paths let the cancel test stop a download at a known byte count.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.Promise;
import expo.modules.kotlin.exception.CodedException;

import icu.laplace.backtrace.MainApplication;
import icu.laplace.offlinecache.LocalFileServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each onDownloadProgress body in order of arrival; a concurrent list because it may be added
     * to off the test thread.
     */
    private final List<Map<String, ?>> progress = new CopyOnWriteArrayList<>();
    private final File updates = new File(app.getFilesDir(), "apk-updates");
    private LocalFileServer server;
    private AppContext modules;

    @Before
    public void setUp() throws Exception {
        server = new LocalFileServer();
        modules = ((MainApplication) app).getReactHost().getAppContext();
        modules.startObserving("ApkUpdate", "onDownloadProgress", (name, body) -> {
            progress.add(body);
            return kotlin.Unit.INSTANCE;
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private CompletableFuture<Object> start(String function, Object... args) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // The future completes from whichever thread the module resolves or rejects on.
        modules.callFunction("ApkUpdate", function, Arrays.asList(args), new Promise() {
            @Override
            public void resolve(Object value) {
                result.complete(value);
            }

            @Override
            public void reject(CodedException exception) {
                result.completeExceptionally(exception);
            }
        });
        return result;
    }

    private Object call(String function, Object... args) throws Exception {
        // get throws ExecutionException on a rejection and TimeoutException after 20 seconds.
        return start(function, args).get(20, TimeUnit.SECONDS);
    }

    private static String errorCode(CompletableFuture<Object> result) throws Exception {
        try {
            result.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // The module rejects with a CodedException, so the cause carries its code; a resolved
            // call falls through to fail.
            return ((CodedException) e.getCause()).getCode();
        }
        fail("expected an error");
        return null;
    }

    /**
     * Polls the file's size every 10 ms for up to 20 seconds; with a held server path the part
     * stops growing at a known length.
     */
    private static void awaitLength(File file, long length) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (file.length() != length) {
            assertTrue(file + " never had " + length + " bytes", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    @Test
    public void downloadReportsProgressCompletesAndResumesAPart() throws Exception {
        byte[] apk = bytes(200_000, 1);
        server.files.put("/app-2.apk", apk);
        // Arguments are the URL, the file name, the expected size 200000.0, request headers and a
        // download id, and the module resolves with the finished file's URI.
        Object uri = call("download", server.url("/app-2.apk"), "app-2.apk", 200_000.0, Collections.emptyMap(), 1);
        assertEquals(Uri.fromFile(new File(updates, "app-2.apk")).toString(), uri);
        assertArrayEquals(apk, Files.readAllBytes(new File(updates, "app-2.apk").toPath()));
        assertFalse(new File(updates, "app-2.apk.part").exists());
        // The last progress event reports all 200000 bytes for this file.
        Map<String, ?> last = progress.get(progress.size() - 1);
        assertEquals("app-2.apk", last.get("file"));
        assertEquals(200_000.0, last.get("bytes"));

        server.files.put("/app-3.apk", apk);
        // A 1000-byte part with no ETag file still resumes, as the "bytes=1000-" request checked
        // below shows.
        Files.write(new File(updates, "app-3.apk.part").toPath(), Arrays.copyOf(apk, 1000));
        call("download", server.url("/app-3.apk"), "app-3.apk", 200_000.0, Collections.singletonMap("Authorization", "t"), 2);
        assertEquals("/app-3.apk bytes=1000-", server.requests.get(server.requests.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(new File(updates, "app-3.apk").toPath()));
    }

    @Test
    public void cancelAndDestroyStopADownloadAndKeepItsPart() throws Exception {
        server.files.put("/big.apk", bytes(100_000, 2));
        server.held.put("/big.apk", true);
        // Download id 3 is the id cancelDownload receives below.
        CompletableFuture<Object> first = start("download", server.url("/big.apk"), "big.apk", 100_000.0, Collections.emptyMap(), 3);
        awaitLength(new File(updates, "big.apk.part"), 1024);
        call("cancelDownload", 3);
        // Cancelling rejects the first download with ERR_APK_CANCELLED and keeps the 1024 bytes
        // already written.
        assertEquals("ERR_APK_CANCELLED", errorCode(first));
        assertEquals(1024, new File(updates, "big.apk.part").length());

        // The second download resumes from 1024; the held server sends 1024 more and blocks, so
        // the part reaches 2048.
        CompletableFuture<Object> second = start("download", server.url("/big.apk"), "big.apk", 100_000.0, Collections.emptyMap(), 4);
        awaitLength(new File(updates, "big.apk.part"), 2048);
        // Destroying the AppContext cancels the running download the same way cancelDownload does.
        modules.destroy();
        assertEquals("ERR_APK_CANCELLED", errorCode(second));
        assertEquals(2048, new File(updates, "big.apk.part").length());
    }

    @Test
    public void errorsCarryTheModulesCodes() throws Exception {
        // A name of "../x" is rejected with ERR_APK_FILE, and a 404 with ERR_APK_HTTP.
        assertEquals("ERR_APK_FILE", errorCode(start("download", server.url("/x"), "../x", 10.0, Collections.emptyMap(), 5)));
        assertEquals("ERR_APK_HTTP", errorCode(start("download", server.url("/missing.apk"), "missing.apk", 10.0, Collections.emptyMap(), 6)));
        updates.mkdirs();
        Files.write(new File(updates, "junk.apk").toPath(), bytes(100, 3));
        // 100 random bytes are neither an APK nor a patch, so inspect and bspatch reject them with
        // their own codes.
        assertEquals("ERR_APK_INVALID", errorCode(start("inspect", "junk.apk")));
        assertEquals("ERR_APK_PATCH", errorCode(start("bspatch", "junk.apk", "junk.apk", 100.0)));
    }

    @Test
    public void bspatchBuildsTheNewApkFromAPatchMadeWithBsdiff() throws Exception {
        // The new file keeps the old 50000 bytes with one bit flipped at index 100 and appends
        // 10000 new bytes, giving 60000.
        byte[] old = bytes(50_000, 4);
        byte[] updated = Arrays.copyOf(old, 60_000);
        System.arraycopy(bytes(10_000, 5), 0, updated, 50_000, 10_000);
        updated[100] ^= 1;
        updates.mkdirs();
        File oldFile = new File(updates, "base.apk");
        // Only the old file and the patch go under apk-updates; the target is built from them by
        // the module.
        File newFile = File.createTempFile("new", ".apk");
        Files.write(oldFile.toPath(), old);
        Files.write(newFile.toPath(), updated);
        // Runs the bsdiff command from the PATH and expects exit code 0.
        Process bsdiff = new ProcessBuilder("bsdiff", oldFile.getPath(), newFile.getPath(),
                new File(updates, "app-2.patch").getPath()).inheritIO().start();
        assertEquals(0, bsdiff.waitFor());

        // bspatch takes the old file name, the patch name and the target size, and resolves with
        // the name of the file it built.
        assertEquals("app-2.apk", call("bspatch", "base.apk", "app-2.patch", 60_000.0));
        assertArrayEquals(updated, Files.readAllBytes(new File(updates, "app-2.apk").toPath()));
    }

    @Test
    public void inspectReadsTheApksPackage() throws Exception {
        updates.mkdirs();
        // The fixture path is relative to the working directory the tests run in.
        Files.copy(new File("target/test-classes/update.apk").toPath(), new File(updates, "update.apk").toPath());
        Map<?, ?> info = (Map<?, ?>) call("inspect", "update.apk");
        assertEquals("org.example.update", info.get("packageName"));
        assertEquals("1.7", info.get("versionName"));
        // versionCode comes back as a Double, 7.0.
        assertEquals(7.0, info.get("versionCode"));
    }

    @Test
    public void systemInstallerGivesAContentUriThatTheProviderOpens() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        packages.addActivityIfNotPresent(installer);
        // Marks the installer package as a system app, then gives its activity a filter for VIEW
        // of content URIs with the APK MIME type.
        packages.getInternalMutablePackageInfo(installer.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, filter);
        byte[] apk = bytes(5000, 6);
        updates.mkdirs();
        Files.write(new File(updates, "app-2.apk").toPath(), apk);

        // The module answers with an intent description whose className names the installer and
        // whose data is the APK's URI.
        Map<?, ?> intent = (Map<?, ?>) call("systemInstaller", "app-2.apk", Intent.ACTION_VIEW);
        assertEquals(installer.getClassName(), intent.get("className"));
        Uri uri = Uri.parse((String) intent.get("data"));
        assertEquals("content", uri.getScheme());
        // The content URI must open through the app's content resolver and yield the same bytes as
        // the file.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void constantsComeFromTheAppsPackage() throws Exception {
        Map<String, ?> constants = modules.constants("ApkUpdate");
        assertEquals(true, constants.get("declaresInstallPermission"));
        assertEquals(Uri.fromFile(updates).toString(), constants.get("downloadsUri"));
        // canRequestPackageInstalls follows the package manager, false until the shadow allows it.
        assertEquals(false, call("canRequestPackageInstalls"));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("canRequestPackageInstalls"));
    }
}
