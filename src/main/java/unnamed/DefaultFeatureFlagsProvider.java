/*
 * React Native's feature flags for the STABLE channel: the defaults, with no variant.
 */
package unnamed;

public class DefaultFeatureFlagsProvider {
    /** The variant of the flags; 0 for the defaults. */
    public final int variant;

    public DefaultFeatureFlagsProvider(int variant) {
        this.variant = variant;
    }
}
