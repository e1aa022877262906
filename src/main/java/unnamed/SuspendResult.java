/*
 * Continuation state for a suspended wait: invokeSuspend stores the resumed result, sets the sign
 * bit of label, and calls awaitWithTimeout again with this object.
 */
package unnamed;

public final class SuspendResult extends ContinuationBase {
    public StateHolder state;
    public Object result;
    public int label;

    public SuspendResult(ContinuationHandle continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SuspendHelpers.awaitWithTimeout(0L, null, this);
    }
}
