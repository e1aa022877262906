/*
 * Checks under Robolectric that starting the app leaves the process set up as the assertions
 * expect, then that MainActivity holds its first frames until the React content appears, and
 * finally how a back press behaves on the current SDK and on SDK 30.
 */
package icu.laplace.backtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.react.views.view.WindowUtilKt;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ChannelConfig;
import unnamed.DefaultFeatureFlagsProvider;
import unnamed.FeatureFlagsProvider;
import unnamed.ListenerCache;
import unnamed.ReleaseChannel;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsReleasesTheSplashOnContentAndHandlesBack() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(ReleaseChannel.STABLE, ChannelConfig.releaseChannel);
        assertSame(OpenSourceMergedSoMapping.INSTANCE, SoLoader.externalSoMapping);
        Object provider = ReactNativeFeatureFlagsCxxInterop.getProvider();
        // The installed provider must be a DefaultFeatureFlagsProvider and must not also be a
        // FeatureFlagsProvider.
        assertTrue(provider instanceof DefaultFeatureFlagsProvider && !(provider instanceof FeatureFlagsProvider));
        assertTrue(SoLoader.isLoaded("appmodules"));
        assertTrue(WindowUtilKt.isEdgeToEdgeFeatureFlagOn());
        // The listener cache must start empty.
        assertFalse(ListenerCache.listeners.iterator().hasNext());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        View content = controller.get().findViewById(android.R.id.content);
        // Until the React content appears, drawing is held (a cancelled pre-draw).
        assertTrue(content.getViewTreeObserver().dispatchOnPreDraw());
        // Walking the activity through start, resume and visible, then running the main looper's
        // queued work, lets the content-appeared path run before the next check.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // A false result means the pre-draw is no longer cancelled, so drawing now goes ahead.
        assertFalse(content.getViewTreeObserver().dispatchOnPreDraw());

        // Back press: SDK 31 and above take the default path, SDK 30 moves the task back.
        MainActivity modern = Robolectric.setupActivity(MainActivity.class);
        modern.onBackPressed();
        assertTrue(modern.isFinishing());
        assertFalse(shadowOf(modern).isTaskMovedToBack());

        MainActivity legacy = Robolectric.setupActivity(MainActivity.class);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so reflection is the only way to change it, and it is
        // changed for this one call.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            legacy.onBackPressed();
        } finally {
            // Restoring the value in finally keeps a failing back press from leaving SDK 30 in
            // place for whatever runs next.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On SDK 30 the activity stays alive and only its task goes to the back.
        assertTrue(shadowOf(legacy).isTaskMovedToBack());
        assertFalse(legacy.isFinishing());
    }
}
