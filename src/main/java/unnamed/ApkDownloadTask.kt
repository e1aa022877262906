/*
 * Holds coroutine bodies that share one class and reuse its fields with different types per
 * kind. Kind 0, the APK download, was moved into ApkDownload. Kind 1 marks a node as mutating and
 * runs a MutateLambda under the node's mutex, then signals and finishes the node's completion and
 * resets its flags on every exit. Kind 2 starts a DelayedPressLambda, waits for the press to be released, emits a
 * release or cancel event and clears the press.
 */
package unnamed

import java.util.concurrent.CancellationException

/**
 * Coroutine body shared by two tasks; [kind] 1 runs a mutation under a priority mutex, 2 reports
 * a press as released or cancelled.
 */
class ApkDownloadTask : SuspendingLambda, Function2<Any?, Any?, Any?> {
    /**
     * 1 or 2; any other value takes the kind 2 branch in create and invokeSuspend.
     */
    @JvmField
    val kind: Int

    /**
     * The MutatingNode for kind 1 and the PressScope for kind 2; url and headers likewise hold a
     * different type per kind.
     */
    @JvmField
    val key: Any?

    @JvmField
    val url: Any?

    @JvmField
    val manifestSize: Long

    /**
     * The MutationTarget for kind 1 and the InteractionSink for kind 2.
     */
    @JvmField
    val headers: Any?

    @JvmField
    var downloadModule: Any? = null

    /** The suspension point. */
    @JvmField
    var state: Int = 0

    /**
     * For kind 1, manifestSize is only passed on to MutateLambda.
     */
    constructor(
        node: MutatingNode,
        source: MutationSource,
        target: MutationTarget,
        manifestSize: Long,
        completion: CoroutineContinuation?
    ) : super(2, completion) {
        kind = 1
        key = node
        url = source
        headers = target
        this.manifestSize = manifestSize
    }

    /**
     * For kind 2, manifestSize is only passed on to DelayedPressLambda.
     */
    constructor(
        pressScope: PressScope,
        pressState: PressState,
        manifestSize: Long,
        sink: InteractionSink,
        completion: CoroutineContinuation?
    ) : super(2, completion) {
        kind = 2
        key = pressScope
        url = pressState
        this.manifestSize = manifestSize
        headers = sink
    }

    /**
     * Kinds 1 and 2 store the value argument, which is the scope from invoke, in downloadModule for
     * later use.
     */
    override fun create(value: Any?, completion: CoroutineContinuation?): CoroutineContinuation {
        val kind = this.kind
        val headers = this.headers
        val url = this.url
        val key = this.key
        return when (kind) {
            1 -> {
                val task = ApkDownloadTask(
                    key as MutatingNode,
                    url as MutationSource,
                    headers as MutationTarget,
                    manifestSize,
                    completion
                )
                // Kind 1 reads its job from this scope's context.
                task.downloadModule = value
                task
            }
            else -> {
                val task = ApkDownloadTask(
                    key as PressScope,
                    url as PressState,
                    manifestSize,
                    headers as InteractionSink,
                    completion
                )
                task.downloadModule = value
                task
            }
        }
    }

    /**
     * Each branch creates a fresh copy through create and runs it with Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val kind = this.kind
        val scope = p1 as CoroutineScopeRef?
        val completion = p2 as CoroutineContinuation?
        return when (kind) {
            1 -> (create(scope, completion) as ApkDownloadTask).invokeSuspend(Unit)
            else -> (create(scope, completion) as ApkDownloadTask).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val kind = this.kind
        when (kind) {
            // Kind 1 uses state as its suspension label.
            1 -> {
                val node = key as MutatingNode
                val completion = node.completion
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                var cause: CancellationException? = null
                var job: JobHandle? = null
                if (label != 0) {
                    if (label != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // The job of the scope passed to create goes to MutateLambda.
                    job = JobUtils.jobOf((downloadModule as CoroutineScopeRef).scopeContext())
                }
                try {
                    if (label != 0) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        // isMutating is set before the mutex is entered; every exit path below
                        // resets it.
                        node.isMutating = true
                        val mutex = node.mutex
                        val priority = Priority.Default
                        val block = MutateLambda(url as MutationSource, node, headers as MutationTarget, manifestSize, job, null)
                        // Set before the call so that a resume only checks the result.
                        this.state = 1
                        if (mutex.mutate(priority, block, this) === suspended) {
                            return suspended
                        }
                    }
                    // Signals completion once the mutation finishes normally; the finish call
                    // follows below.
                    completion.signal()
                } catch (e: CancellationException) {
                    // On any failure the node flags are reset and completion is finished before
                    // the exception is rethrown.
                    cause = e
                    node.isMutating = false
                    completion.finish(cause)
                    node.isPending = false
                    throw e
                } catch (e: Throwable) {
                    node.isMutating = false
                    completion.finish(cause)
                    node.isPending = false
                    throw e
                }
                // On the normal path completion is finished with null.
                node.isMutating = false
                completion.finish(null)
                node.isPending = false
                return Unit
            }
            else -> {
                // Kind 2 uses state as its label: 1 after waiting for release, 2 after emitting
                // the event.
                val pressState = url as PressState
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                val released: Any?
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            // Resumed after the emit: clears the press and ends.
                            CoroutineUtils.throwOnFailure(result)
                            pressState.press = null
                            return Unit
                        }
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                    released = result
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // DelayedPressLambda runs concurrently in the stored scope and is not awaited
                    // here.
                    CoroutineBuilders.launch(
                        downloadModule as CoroutineScopeRef,
                        null,
                        null,
                        DelayedPressLambda(url as PressState, manifestSize, headers as InteractionSink, null, 6),
                        3
                    )
                    val pressScope = key as PressScope
                    this.state = 1
                    // Yields a Boolean, used below as whether the press was released rather than
                    // cancelled.
                    released = pressScope.tryAwaitRelease(this)
                    if (released === suspended) {
                        return suspended
                    }
                }
                val isReleased = released as Boolean
                val press = pressState.press
                // With no current press, no event is emitted and only the clear below runs.
                if (press != null) {
                    val sink = headers as InteractionSink
                    // true gives a ReleaseEvent and false a CancelEvent for the same press.
                    val event: InteractionEvent = if (isReleased) ReleaseEvent(press) else CancelEvent(press)
                    this.state = 2
                    if (sink.emit(event, this) === suspended) {
                        return suspended
                    }
                }
                // The press is cleared on both paths, with or without an event.
                pressState.press = null
                return Unit
            }
        }
    }
}
