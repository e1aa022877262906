/*
 * Holds the release channel that MainApplication resolves at start.
 */
package unnamed;

public final class ChannelConfig {
    public static volatile ReleaseChannel releaseChannel = ReleaseChannel.STABLE;

    private ChannelConfig() {
    }
}
