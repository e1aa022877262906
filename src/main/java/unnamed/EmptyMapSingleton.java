/*
 * The shared empty map.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapSingleton {
    public static final Map INSTANCE = Collections.EMPTY_MAP;

    private EmptyMapSingleton() {
    }
}
