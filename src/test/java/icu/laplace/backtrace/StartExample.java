/*
 * Launches the app's launcher activity under Robolectric, then drives the OfflineCache, ApkUpdate
 * and DeviceTilt modules in that order through the React host's AppContext, printing each call's
 * result and each event received. Every function call goes through call(), which blocks on a
 * future completed by the promise it hands to the module. Before each module runs, the test shapes
 * the device: an unmetered network for caching, a system package installer for APKs, and an
 * accelerometer for tilt. The modules are destroyed only after all three have run.
 */
package icu.laplace.backtrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.Promise;
import expo.modules.kotlin.exception.CodedException;

import icu.laplace.offlinecache.OfflineService;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The start command (README). Robolectric, the app's host here, starts MainApplication and the
 * manifest's launcher activity as Android does; then this plays the JavaScript side's part: through
 * the Expo stand-in it calls the OfflineCache, ApkUpdate and DeviceTilt modules by name and prints
 * what they return and send. Its inputs are the system properties cache.url and cache.path (a file
 * to keep offline and its path there), and apk.url, apk.name and apk.size (an APK to download). The
 * host's device has an unmetered network, a system package installer and an accelerometer, which is
 * fed two readings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same printer instance is handed to both startObserving and stopObserving, so one object
     * stands for this observer throughout.
     */
    private final Function2<String, Map<String, ?>, Unit> printer = (name, body) -> {
        System.out.println("  event " + name + " " + body);
        return Unit.INSTANCE;
    };
    private AppContext modules;

    /** Runs the example in Robolectric's sandbox, which runs under JUnit. */
    public static void main(String[] args) {
        // JUnitCore runs the class through its Robolectric runner, which builds the sandbox; the
        // process exits with 0 only when the test passed, and prints each failure's trace first.
        Result result = new JUnitCore().run(StartExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible; the idle below
        // then runs any work it posted to the main thread.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started " + app.getClass().getName() + " and " + activity.getClass().getName()
                + (activity.isFinishing() ? ", finishing" : ", resumed"));
        // The cast holds only because the application is MainApplication.
        modules = ((MainApplication) app).getReactHost().getAppContext();
        System.out.println("modules " + modules.getModuleNames());

        offlineCache(System.getProperty("cache.url"), System.getProperty("cache.path"));
        // apk.size must be set to a decimal integer, otherwise parseLong throws
        // NumberFormatException and the run fails.
        apkUpdate(System.getProperty("apk.url"), System.getProperty("apk.name"), Long.parseLong(System.getProperty("apk.size")));
        deviceTilt();
        // Destroying the modules also reaches DeviceTilt's destroy body, which stops the sensor
        // listener.
        modules.destroy();
        activity.finish();
    }

    private void offlineCache(String url, String path) throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is reported as having internet and as not metered, to match the
        // record's metered flag of false.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        // Observers are registered before addTasks, so state changes caused by adding the task are
        // printed.
        modules.startObserving("OfflineCache", "onTaskState", printer);
        modules.startObserving("OfflineCache", "onPaused", printer);
        Map<String, Object> record = new HashMap<>();
        record.put("file", path);
        record.put("urls", Arrays.asList(url));
        record.put("size", 0.0);
        record.put("title", "Example");
        record.put("label", path);
        record.put("metered", false);
        call("OfflineCache", "addTasks", Arrays.asList(record));
        call("OfflineCache", "countVideoTasks");
        // Android runs the service the module started.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            ServiceController<OfflineService> service =
                    Robolectric.buildService(OfflineService.class, started).create().startCommand(0, 1);
            // Waits until the service stops itself, which ServiceRunnable does with stopSelf once
            // caching ends and no restart is asked for.
            await(() -> shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        }
        // The cached file is looked for under the no-backup files directory, in offline/ followed
        // by the record's path.
        File saved = new File(app.getNoBackupFilesDir(), "offline/" + path);
        System.out.println("  " + saved + (saved.isFile() ? " holds " + saved.length() + " bytes" : " is not there"));
        call("OfflineCache", "getPausedPaths");
    }

    private void apkUpdate(String url, String name, long size) throws Exception {
        System.out.println("ApkUpdate constants " + modules.constants("ApkUpdate"));
        modules.startObserving("ApkUpdate", "onDownloadProgress", printer);
        call("ApkUpdate", "download", url, name, (double) size, Collections.emptyMap(), 1);
        call("ApkUpdate", "inspect", name);
        // Registers an activity in a package named like the platform installer and flags that
        // package as a system app.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(installer);
        packages.getInternalMutablePackageInfo(installer.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // The filter lets a VIEW intent for a content: URI with the APK MIME type resolve to that
        // installer.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, filter);
        call("ApkUpdate", "systemInstaller", name, Intent.ACTION_VIEW);
        call("ApkUpdate", "canRequestPackageInstalls");
    }

    private void deviceTilt() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The accelerometer must exist before observing starts, because TiltHandler.start returns
        // without registering when getDefaultSensor finds none.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        System.out.println("DeviceTilt: observing onTilt, two readings, stop, one more reading");
        modules.startObserving("DeviceTilt", "onTilt", printer);
        float[][] readings = {{0.5f, 9.7f, 1.25f}, {-3f, 2f, 9f}, {1f, 1f, 1f}};
        for (int i = 0; i < readings.length; i++) {
            // The third reading is sent after observation stops, so once TiltHandler.stop has
            // unregistered the listener it yields no onTilt event.
            if (i == 2) modules.stopObserving("DeviceTilt", "onTilt", printer);
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(readings[i]).build());
        }
    }

    /** Calls a module's function and prints its result or its error. */
    private void call(String module, String function, Object... args) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // The promise is the only thing that completes the future: resolve with a value, reject
        // with a CodedException.
        modules.callFunction(module, function, Arrays.asList(args), new Promise() {
            @Override
            public void resolve(Object value) {
                result.complete(value);
            }

            @Override
            public void reject(CodedException exception) {
                result.completeExceptionally(exception);
            }
        });
        // deepToString also prints nested arrays inside the arguments by their contents.
        String line = module + "." + function + Arrays.deepToString(args);
        try {
            // get waits at most 60 seconds; a TimeoutException is not caught here, so it fails the
            // test.
            System.out.println(line + " -> " + result.get(60, TimeUnit.SECONDS));
        } catch (ExecutionException e) {
            // The cast is sound because reject is the only path that completes the future
            // exceptionally.
            CodedException error = (CodedException) e.getCause();
            System.out.println(line + " rejected " + error.getCode() + ": " + error.getMessage());
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        // Polls for up to 60 seconds, running the main looper each pass so that main-thread
        // runnables such as ServiceRunnable execute. On timeout it returns without failing, so the
        // caller simply continues.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
