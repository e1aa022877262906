/*
 * Prepares a GL context against the JavaScript runtime on the calling thread, then finishes either
 * by handing work to the UI queue thread or by registering the context and running the completion
 * callback.
 */
package unnamed;

import com.facebook.react.bridge.ReactContext;

import expo.modules.gl.cpp.EXGL;

public final class GlContextPrepareTask implements Runnable {
    public final GlContext owner;
    public final ReactContextRef jsContextHolder;
    public final ReactContextRef reactContextHolder;
    public final GlContext glContext;
    public final Boolean onUiThread;
    public final Runnable onComplete;

    public GlContextPrepareTask(GlContext owner, ReactContextRef jsHolder, ReactContextRef reactHolder, GlContext context, Boolean onUi, Runnable complete) {
        this.owner = owner;
        this.jsContextHolder = jsHolder;
        this.reactContextHolder = reactHolder;
        this.glContext = context;
        this.onUiThread = onUi;
        this.onComplete = complete;
    }

    @Override
    public void run() {
        long contextPtr = this.jsContextHolder.context.getJavaScriptContextHolder().get();
        // The native prepare runs while holding the React context holder's monitor. A zero runtime
        // pointer skips the call, but the rest of run still proceeds.
        synchronized (this.reactContextHolder) {
            if (contextPtr != 0) {
                EXGL.EXGLContextPrepare(contextPtr, owner.id, this.glContext);
            }
        }

        // Unboxing throws when onUiThread is null. When it is true, a DeferredRunnable runs inline
        // if this is already the UI queue thread and is posted there otherwise. The map insert and
        // onComplete below are then skipped in this call.
        if (onUiThread) {
            DeferredRunnable task = new DeferredRunnable(21, this);
            ReactContext context = this.reactContextHolder.context;
            if (context.isOnUiQueueThread()) {
                task.run();
                return;
            }
            context.runOnUiQueueThread(task);
            return;
        }

        // The context is stored under its id in the owner's manager before onComplete runs.
        owner.manager.contexts.put(this.glContext.id, this.glContext);
        onComplete.run();
    }
}
