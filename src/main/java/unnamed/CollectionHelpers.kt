/*
 * Collection and sequence helpers the Java files call, under the names each file uses.
 */
package unnamed

object CollectionFunctions {
    /** The only element; throws when there are none or several. */
    @JvmStatic
    fun <T> single(elements: Collection<T>): T = elements.single()
}

object Iterables {
    @JvmStatic
    fun sizeOrDefault(elements: Iterable<*>, default: Int): Int = if (elements is Collection<*>) elements.size else default
}

object CollectionConversions {
    @JvmStatic
    fun <T> toMutableSet(elements: Iterable<T>): MutableSet<T> = elements.toMutableSet()
}

object Sets {
    @JvmStatic
    fun <T> plus(set: Set<T>, elements: Iterable<T>): Set<T> = set + elements
}

object Maps {
    @JvmStatic
    fun <K, V> mapOf(pair: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(pair)
}
