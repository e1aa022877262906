/*
 * Continuation for the suspending UriResolveSession.resolve. It stores the resumed result and
 * re-enters resolve with itself, so resolve can continue from the state in label.
 */
package unnamed;

import android.net.Uri;

public final class UriResolveContinuation extends ContinuationBase {
    public final UriResolveSession this$0;
    public int label;
    public Object result;
    /**
     * Holds the URI across a suspension of resolve.
     */
    public Uri uri;

    public UriResolveContinuation(UriResolveSession session, ContinuationBase completion) {
        super(completion);
        this.this$0 = session;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as resumed from this continuation
        this.label |= Integer.MIN_VALUE;
        return UriResolveSession.resolve(this.this$0, null, this);
    }
}
