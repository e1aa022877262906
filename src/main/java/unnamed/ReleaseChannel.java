/*
 * The release channel the app runs on. Its ordinal picks the React Native feature flags that
 * MainApplication installs: STABLE the defaults, ALPHA and BETA the two variants of FeatureFlagsProvider.
 */
package unnamed;

public enum ReleaseChannel {
    STABLE,
    ALPHA,
    BETA
}
