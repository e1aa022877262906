/*
 * Holds the registry's entries, built on first read.
 */
package unnamed;

public final class LazyHolder {
    public static final LazyValue lazy = new LazyValue(Registry::createEntries);

    private LazyHolder() {
    }
}
