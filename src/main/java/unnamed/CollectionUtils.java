/*
 * Collection helpers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean addAll(Collection destination, Iterable elements) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= destination.add(element);
        }
        return changed;
    }

    public static List toList(Iterable elements) {
        List list = new ArrayList();
        addAll(list, elements);
        return list;
    }

    public static Set toSet(Iterable elements) {
        Set set = new LinkedHashSet();
        addAll(set, elements);
        return set;
    }
}
