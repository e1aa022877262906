/*
 * Where a task's file lives: its path under the offline folder.
 */
package unnamed;

import java.io.File;

public final class DownloadPaths {
    private DownloadPaths() {
    }

    public static File resolveFile(File dataFolder, String path) {
        return new File(dataFolder, path);
    }
}
