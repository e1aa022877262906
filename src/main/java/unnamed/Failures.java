/*
 * Errors for states the app does not expect.
 */
package unnamed;

import java.util.Iterator;

public final class Failures {
    private Failures() {
    }

    /** The error for an unexpected element, naming the next one the iterator holds. */
    public static IllegalStateException unexpected(Iterator iterator) {
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }
}
