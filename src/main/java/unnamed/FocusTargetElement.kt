/*
 * Builds or updates an iq3 node with L set to focusProperties and M always true.
 */
package unnamed

internal class FocusTargetElement(
    val focusProperties: dq3
) : w05() {

    override fun a() = iq3(0).also {
        it.L = focusProperties
        it.M = true
    }

    override fun b(node: q05) {
        with((node as iq3)) {
            L = focusProperties
            M = true
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FocusTargetElement) return false

        // Uses identity, not equals, so two distinct dq3 objects never match.
        return focusProperties === other.focusProperties
    }

    override fun hashCode(): Int {
        var result = focusProperties.hashCode()
        // M is fixed, so this step adds the constant true.hashCode(), which is 1231.
        result = 31 * result + true.hashCode()
        return result
    }
}
