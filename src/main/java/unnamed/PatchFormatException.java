/*
 * Raised by BsdiffPatcher when a patch is malformed: wrong magic, corrupt header or section, or
 * truncated data.
 */
package unnamed;

import java.io.IOException;

public final class PatchFormatException extends IOException {
    public PatchFormatException(String message) {
        super(message);
    }
}
