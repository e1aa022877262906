/*
 * Holds a jq2 scope for an lq2 node. a creates the node with K set to scope, and b reassigns K on
 * an existing node.
 */
package unnamed

internal class FocusPropertiesElement(
    val scope: jq2
) : w05() {

    override fun a() = lq2().also {
        it.K = scope
    }

    override fun b(node: q05) {
        (node as lq2).K = scope
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FocusPropertiesElement) {
            return false
        }
        return scope == other.scope
    }

    override fun hashCode(): Int {
        // Hashes scope.a rather than scope, while equals compares whole scopes.
        return scope.a.hashCode()
    }

    override fun toString(): String {
        return "FocusPropertiesElement(scope=$scope)"
    }
}
