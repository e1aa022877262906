/*
 * Small language helpers shared by the code.
 */
package unnamed;

import java.io.Closeable;

public final class LangUtils {
    private LangUtils() {
    }

    /** Closes a resource while an error is already propagating, keeping a close failure as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
