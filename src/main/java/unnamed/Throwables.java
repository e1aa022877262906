/*
 * Rethrows a checked exception as an unchecked one.
 */
package unnamed;

public final class Throwables {
    private Throwables() {
    }

    public static void propagate(Throwable error) {
        throw new RuntimeException(error);
    }
}
