/*
 * Copies animation, enter, exit and transform state into a VeilNode, both on creation and on
 * update. The transition value takes part only in equality, hashing and toString, and is never
 * copied to the node. Equality compares transition and transform state by reference and the other
 * fields with equals.
 */
package unnamed

/** Modifier element that creates and updates a [VeilNode]. */
internal class VeilModifierElement(
    @JvmField val transition: VeilTransition,
    @JvmField val veilAnimation: VeilAnimation,
    @JvmField val enter: EnterSpec,
    @JvmField val exit: ExitSpec,
    @JvmField val mutableTransformState: TransformState
) : NodeElement() {
    /** Creates the [VeilNode]. */
    override fun create() = VeilNode().also {
        it.veilAnimation = veilAnimation
        it.enter = enter
        it.exit = exit
        it.mutableTransformState = mutableTransformState
    }

    /** Updates the [VeilNode]. */
    override fun update(node: ModifierNode) {
        val veilNode = node as VeilNode
        veilNode.veilAnimation = veilAnimation
        veilNode.enter = enter
        veilNode.exit = exit
        veilNode.mutableTransformState = mutableTransformState
    }

    override fun toString() = "VeilModifierElement(transition=$transition, veilAnimation=$veilAnimation, enter=$enter, exit=$exit, mutableTransformState=$mutableTransformState)"
    /**
     * Hashes enter.data and exit.data, while equals compares enter and exit themselves.
     */
    override fun hashCode() = mutableTransformState.hashCode() + (exit.data.hashCode() + (enter.data.hashCode() + (veilAnimation.hashCode() + transition.hashCode() * 31) * 31) * 31) * 31
    override fun equals(other: Any?) = this === other || other is VeilModifierElement && transition === other.transition && veilAnimation == other.veilAnimation && enter == other.enter && exit == other.exit && mutableTransformState === other.mutableTransformState
}
