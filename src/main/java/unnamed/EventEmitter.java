/*
 * Sends a named event with its body to whoever listens on the other side (the offline cache
 * module's observers).
 */
package unnamed;

import java.util.Map;

public interface EventEmitter {
    void emit(String name, Map<String, Object> body);
}
