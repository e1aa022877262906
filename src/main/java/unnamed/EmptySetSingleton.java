/*
 * The shared empty set.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptySetSingleton {
    public static final Set INSTANCE = Collections.EMPTY_SET;

    private EmptySetSingleton() {
    }
}
