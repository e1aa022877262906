/*
 * The instance behind OfflineSources.source.
 */
package unnamed;

public final class FlowSource {
}
