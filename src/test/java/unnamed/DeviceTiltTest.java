/*
 * Robolectric tests check that the DeviceTilt module turns accelerometer readings into onTilt
 * events carrying x, y and z while an observer is registered, and removes its sensor listener when
 * observing stops or the AppContext is destroyed. Readings go through the shadow sensor manager to
 * whatever listeners it holds at that moment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import expo.modules.kotlin.AppContext;

import icu.laplace.backtrace.MainApplication;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTiltTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Map<String, ?>> tilts = new CopyOnWriteArrayList<>();
    /**
     * One observer instance, so stopObserving gets the same function startObserving registered.
     */
    private final Function2<String, Map<String, ?>, Unit> observer = (name, body) -> {
        tilts.add(body);
        return Unit.INSTANCE;
    };
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private AppContext modules;

    @Before
    public void setUp() {
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The accelerometer is added to the sensor manager before any test starts observing, so
        // the module can register a listener on it.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        modules = ((MainApplication) app).getReactHost().getAppContext();
    }

    private void reading(float x, float y, float z) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
    }

    @Test
    public void readingsWhileObservedBecomeTiltEventsAndNoneAfterStop() {
        modules.startObserving("DeviceTilt", "onTilt", observer);
        reading(0.5f, 9.7f, 1.25f);
        reading(-3f, 2f, 9f);
        modules.stopObserving("DeviceTilt", "onTilt", observer);
        // Sent after stopObserving, so it must not add a third event.
        reading(1f, 1f, 1f);

        assertEquals(2, tilts.size());
        // The float values come back as Float objects equal to the readings, 0.5, 9.7 and 1.25 for
        // the first one.
        assertEquals(0.5f, tilts.get(0).get("x"));
        assertEquals(9.7f, tilts.get(0).get("y"));
        assertEquals(1.25f, tilts.get(0).get("z"));
        assertEquals(-3f, tilts.get(1).get("x"));
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void destroyStopsTheSensor() {
        modules.startObserving("DeviceTilt", "onTilt", observer);
        // Observing has registered a listener on the sensor manager.
        assertTrue(!sensors.getListeners().isEmpty());
        modules.destroy();
        // A reading after destroy must reach no listener and add no event.
        reading(1f, 2f, 3f);

        assertTrue(tilts.isEmpty());
        assertTrue(sensors.getListeners().isEmpty());
    }
}
