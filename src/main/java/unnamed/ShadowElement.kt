/*
 * Holds a shadow's settings and builds or refreshes a ShadowNode from them. update first applies
 * the base element's values, then replaces the shape and draw callback, invalidating draw only
 * when one of them changed by identity. equals and hashCode add those two references to the base
 * element's comparison. The accessor overrides hand the constructor values to the base class.
 */
package unnamed

/** Modifier element that creates and updates a [ShadowNode]. */
internal class ShadowElement(
    @JvmField val elevation: Float,
    @JvmField val blurRadius: Float,
    @JvmField val spreadRadius: Float,
    @JvmField val ambientColor: Long,
    @JvmField val spotColor: Long,
    @JvmField val shape: DrawShape,
    @JvmField val ambientTint: TintSpec,
    @JvmField val spotTint: TintSpec,
    @JvmField val onDraw: (Any) -> Unit
) : ShadowElementBase<ShadowNode>() {
    override fun create(): ModifierNode =
        ShadowNode(elevation, blurRadius, spreadRadius, ambientColor, spotColor, shape, ambientTint, spotTint, onDraw)

    override fun update(node: ModifierNode) {
        val shadowNode = node as ShadowNode
        applyTo(shadowNode)
        // Both are compared by reference; when neither changed, the draw is not invalidated.
        if (shadowNode.shape === shape && shadowNode.onDraw === onDraw) {
            return
        }
        shadowNode.shape = shape
        shadowNode.onDraw = onDraw
        shadowNode.drawDelegate.invalidateDraw()
    }

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) {
            return false
        }
        if (other !is ShadowElement) {
            return false
        }
        // shape and onDraw must be the very same objects, matching the identity check in update.
        return shape === other.shape && onDraw === other.onDraw
    }

    /**
     * For example, base hash h gives (h * 31 + shape hash) * 31 + onDraw hash.
     */
    override fun hashCode() = onDraw.hashCode() + (shape.hashCode() + super.hashCode() * 31) * 31

    override fun ambientColor(): Long = ambientColor

    override fun elevation(): Float = elevation

    override fun ambientTint(): TintSpec = ambientTint

    override fun spotColor(): Long = spotColor

    override fun spotTint(): TintSpec = spotTint

    override fun spreadRadius(): Float = spreadRadius

    override fun blurRadius(): Float = blurRadius
}
