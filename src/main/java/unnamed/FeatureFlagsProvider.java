/*
 * React Native's feature flags for the pre-release channels: variant 0 for ALPHA, 1 for BETA.
 */
package unnamed;

public final class FeatureFlagsProvider extends DefaultFeatureFlagsProvider {
    public FeatureFlagsProvider(int variant) {
        super(variant);
    }
}
