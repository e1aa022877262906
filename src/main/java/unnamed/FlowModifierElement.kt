/*
 * Links a FlowNode to a lazily created CompletionJob. collect creates the job on its first call,
 * starts the node's work if the node is attached, and then awaits the job.
 */
package unnamed

class FlowModifierElement : NodeElement() {
    @JvmField
    var node: FlowNode? = null

    @JvmField
    var flow: CompletionJob? = null

    /**
     * The node gets a reference to this element.
     */
    override fun create(): ModifierNode = FlowNode(this)
    override fun update(node: ModifierNode) {}

    /** Creates the job on first use, starting the attached node's work, then awaits it. */
    fun collect(continuation: SuspendContinuation): Any? {
        var job = flow
        if (job == null) {
            job = CompletionJob(true)
            job.initParent(null)
            flow = job
            val node = this.node
            // If the node is missing or detached, no work is launched, and collect only awaits the
            // job.
            if (node != null && node.isAttached) {
                val element = node.element
                node.job = NodeCoroutines.launchOnNode(node, NodeLambda(node, 6, element))
            }
        }
        // Suspends until the job completes; an already completed job returns Unit at once.
        val result = job.await(continuation)
        if (result === SuspendMarker.COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }
    /**
     * Equality is by identity and the hash is constant.
     */
    override fun equals(other: Any?) = other === this
    override fun hashCode() = 234
}
