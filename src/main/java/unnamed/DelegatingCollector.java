/*
 * Collector that hands each call's context, sink and continuation to the delegate and returns its
 * result unchanged.
 */
package unnamed;

public final class DelegatingCollector implements ArgumentCollector {
    public final CollectorFunction delegate;

    public DelegatingCollector(CollectorFunction delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object collect(CollectContext context, CollectSink sink, ResumeHandle continuation) {
        return this.delegate.apply(context, sink, continuation);
    }
}
