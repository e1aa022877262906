/*
 * A value built by its initializer on the first getValue and reused after that; the first caller
 * builds it while others wait.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LazyValue {
    private Function0<?> initializer;
    private Object value;

    public LazyValue(Function0<?> initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.invoke();
            initializer = null;
        }
        return value;
    }
}
