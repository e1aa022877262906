/*
 * Small checks the Java files call, under the names each file uses.
 */
package unnamed

object Checks {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first == second

    /** Throws for a lateinit-style field read before it was set. */
    @JvmStatic
    fun throwUninitialized(name: String) {
        throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")
    }
}

object SharedFunctions {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = Checks.areEqual(first, second)

    @JvmStatic
    fun throwUninitialized(name: String) = Checks.throwUninitialized(name)
}

object ObjectChecks {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = Checks.areEqual(first, second)
}

object Unreachable {
    @JvmStatic
    fun fail() {
        throw IllegalStateException("Unreachable code was reached")
    }
}

/** A branch chain met a value none of its branches expects; kind tells the chains apart. */
class NoBranchMatchedException(@JvmField val kind: Int) : NoWhenBranchMatchedException()
