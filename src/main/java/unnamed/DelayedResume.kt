/*
 * Runs one of five delayed actions as a coroutine body, chosen by kind and applied to target with
 * millis as the argument. Kind 0 hands millis to the owner's state update. Kind 1 runs a
 * TargetUpdateLambda on the main dispatcher. Kinds 2 and 4 animate toward a PackedOffset built
 * from millis. Kind 3 waits millis and then resumes the holder's continuation. invoke first calls
 * create to get a fresh instance with the same kind, target and millis, then starts it with Unit;
 * label records where invokeSuspend left off, so a resumed call continues from that step.
 */
package unnamed

/**
 * Coroutine body shared by several delayed actions; [kind] selects the action and
 * [label] holds the suspension point.
 */
class DelayedResume : SuspendingLambda, Function2<Any?, Any?, Any?> {
    /**
     * Suspension point: 0 before the first run, 1 after the first suspending call, 2 only in kind
     * 3 between its two delays; any other value on entry ends in Checks.fail.
     */
    @JvmField
    var label: Int = 0

    /**
     * Selects the branch in create, invoke and invokeSuspend; 0 to 3 have their own branches, and
     * any other value takes the last branch, which create rebuilds as kind 4.
     */
    @JvmField
    val kind: Int

    /**
     * Argument for the action: passed to state.update in kind 0 and to TargetUpdateLambda in kind
     * 1, wrapped in PackedOffset in kinds 2 and 4, and used as the delay length in kind 3.
     */
    @JvmField
    val millis: Long

    /**
     * Its type must match kind (StateOwner, ScheduledTarget, AnimatedValue, ResumeHolder or
     * AnimatedHolder); create and invokeSuspend cast it, so a mismatch throws ClassCastException.
     */
    @JvmField
    val target: Any?

    constructor(millis: Long, holder: ResumeHolder, completion: CoroutineContinuation?) : super(2, completion) {
        // This constructor always yields kind 3 and is the only one that takes a ResumeHolder.
        kind = 3
        this.millis = millis
        target = holder
    }

    constructor(target: Any?, millis: Long, completion: CoroutineContinuation?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.target = target
        this.millis = millis
    }

    /**
     * Builds a new instance so each run starts with label 0; the value argument is not used.
     */
    override fun create(value: Any?, completion: CoroutineContinuation?): CoroutineContinuation {
        val kind = this.kind
        val target = this.target
        return when (kind) {
            0 -> DelayedResume(target as StateOwner, millis, completion, 0)
            1 -> DelayedResume(target as ScheduledTarget, millis, completion, 1)
            2 -> DelayedResume(target as AnimatedValue, millis, completion, 2)
            3 -> DelayedResume(millis, target as ResumeHolder, completion)
            else -> DelayedResume(target as AnimatedHolder, millis, completion, 4)
        }
    }

    /**
     * Each branch does the same thing: build a fresh copy through create, then run it with Unit as
     * the first result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val kind = this.kind
        val scope = p1 as CoroutineScopeRef?
        val completion = p2 as CoroutineContinuation?
        return when (kind) {
            0 -> (create(scope, completion) as DelayedResume).invokeSuspend(Unit)
            1 -> (create(scope, completion) as DelayedResume).invokeSuspend(Unit)
            2 -> (create(scope, completion) as DelayedResume).invokeSuspend(Unit)
            3 -> (create(scope, completion) as DelayedResume).invokeSuspend(Unit)
            else -> (create(scope, completion) as DelayedResume).invokeSuspend(Unit)
        }
    }

    /**
     * Returns COROUTINE_SUSPENDED when a callee suspends; it is then called again with that
     * callee's result, and throwOnFailure rethrows if the result is a failure.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val kind = this.kind
        val millis = this.millis
        val target = this.target
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        // A label other than 0 or 1 means the body was resumed without having
                        // started.
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val state = (target as StateOwner).state
                    // label is set before the call so that a resume goes to the label 1 branch,
                    // which only checks the result.
                    this.label = 1
                    if (state.update(millis, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            1 -> {
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val defaultDispatcher: DefaultScheduler = DispatcherHolder.defaultDispatcher
                    val mainDispatcher: MainThreadDispatcher = MainDispatcherHolder.dispatcher
                    val block = TargetUpdateLambda(target as ScheduledTarget, this.millis, null, 0)
                    this.label = 1
                    // The block runs on the main dispatcher; this body resumes once withContext
                    // finishes.
                    if (CoroutineBuilders.withContext(mainDispatcher, block, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            2 -> {
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val animated = target as AnimatedValue
                    val offset = PackedOffset(millis)
                    val spec: MotionSpec = MotionSpecs.defaultSpec
                    this.label = 1
                    if (AnimatedValue.animateTo(animated, offset, spec, null, null, this, 12) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            3 -> {
                val label = this.label
                // The labelled block lets label 2 skip both delays and go straight to resuming the
                // holder's continuation.
                run delays@{
                    if (label != 0) {
                        if (label != 1) {
                            if (label == 2) {
                                CoroutineUtils.throwOnFailure(result)
                                return@delays
                            }
                            Checks.fail("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        CoroutineUtils.throwOnFailure(result)
                        this.label = 1
                        // The total wait is split into millis minus 8 followed by 8; for example,
                        // millis 500 gives delays of 492 and 8, which add up to 500.
                        if (CoroutineUtils.delay(millis - 8L, this) === suspended) {
                            return suspended
                        }
                    }
                    // Waits the last 8 ms separately before resuming
                    this.label = 2
                    if (CoroutineUtils.delay(8L, this) === suspended) {
                        return suspended
                    }
                }
                // If the holder has no continuation, the delays still run and the body only
                // returns Unit.
                val continuation = (target as ResumeHolder).continuation
                if (continuation != null) {
                    // The continuation is resumed with millis wrapped as LongValue inside
                    // ResultValue.
                    val value = LongValue(millis)
                    continuation.resumeWith(ResultValue(value))
                }
                return Unit
            }
            else -> {
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // Same as kind 2, except that the animated value is the holder's
                    // offsetAnimation.
                    val animated = (target as AnimatedHolder).offsetAnimation
                    val offset = PackedOffset(millis)
                    val spec: MotionSpec = MotionSpecs.defaultSpec
                    this.label = 1
                    if (AnimatedValue.animateTo(animated, offset, spec, null, null, this, 12) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
