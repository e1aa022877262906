/*
 * Whether the splash screen is still held. It is held from start until React Native reports that
 * the content has appeared; markerListener hears that marker and ends the hold.
 */
package unnamed;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

public final class SplashState {
    public static volatile boolean enabled = true;

    public static final ReactMarker.MarkerListener markerListener = (name, tag, instanceKey) -> {
        if (name == ReactMarkerConstants.CONTENT_APPEARED) {
            enabled = false;
        }
    };

    private SplashState() {
    }
}
