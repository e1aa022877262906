/*
 * The app's single React Native feature-flag holder; its providers are installed through
 * ReactNativeFeatureFlagsCxxInterop.override.
 */
package unnamed;

public final class FeatureFlags {
    public static final FeatureFlags instance = new FeatureFlags();

    private FeatureFlags() {
    }
}
