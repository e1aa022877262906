/*
 * The shared empty list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyListSingleton {
    public static final List INSTANCE = Collections.EMPTY_LIST;

    private EmptyListSingleton() {
    }
}
