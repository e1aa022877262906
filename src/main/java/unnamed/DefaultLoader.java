/*
 * Loader that sizes a request by the request's own size, starts each state with zero attempts and
 * both flags cleared, and accepts only events whose low bit is set and that pass the inherited
 * filter.
 */
package unnamed;

public final class DefaultLoader extends BaseLoader {
    public DefaultLoader(LoaderDispatcher dispatcher, LoaderCall call, LoaderEvents eventListener, int retryState) {
        super(dispatcher, call, eventListener, retryState);
    }

    @Override
    public final int getSize(LoadRequest request) {
        request.getClass();
        return request.size();
    }

    @Override
    public final LoaderState createDefaultState() {
        LoaderState state = new LoaderState();
        state.attempts = 0;
        state.started = false;
        state.finished = false;
        return state;
    }

    @Override
    public final synchronized boolean accept(LoadRequest request, int eventCode) {
        // For example, event code 3 goes to the filter, while code 2 is rejected without
        // consulting it.
        return (eventCode & 1) == 1 ? filter.test(request, eventCode) : false;
    }
}
