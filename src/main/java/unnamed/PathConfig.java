/*
 * The instance behind DownloadPaths' static members.
 */
package unnamed;

public final class PathConfig {
}
