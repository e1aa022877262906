/*
 * Describes a jj node holding owner, scope and params. a builds a new node, and b copies the three
 * values onto an existing one.
 */
package unnamed

internal class ScopedNodeElement<S>(
    val owner: ei8?,
    val scope: b65,
    val params: kj
) : w05() {

    override fun a() = jj(owner, scope, params)

    override fun b(node: q05) {
        val scopedNode = node as jj
        scopedNode.L = owner
        scopedNode.M = scope
        scopedNode.N = params
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ScopedNodeElement<*>) return false
        return other.owner == owner && other.scope == scope && other.params == params
    }

    override fun hashCode(): Int {
        var result = params.hashCode()
        result = 31 * result + (owner?.hashCode() ?: 0)
        result = 31 * result + scope.hashCode()
        return result
    }
}
