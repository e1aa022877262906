/*
 * Holds the registry's entries, built on first read.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LazyHolder {
    public static final Lazy lazy = LazyKt.lazy(Registry::createEntries);

    private LazyHolder() {
    }
}
