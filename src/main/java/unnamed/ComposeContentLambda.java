/*
 * Runs the slot layout with five composable blocks, in one of two modes fixed by which constructor
 * was used. Kind 0 acts as the content lambda: it reads the composer's change flags and either
 * lays out or skips the group. Kind 1 repeats the same layout call with flags derived from
 * ChangedFlags.update(385), ignoring the incoming value beyond a non-null check.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeContentLambda implements Function2 {
    public final int kind;
    public final Function2 content;
    public final Function2 header;
    public final ComposableBlock slot;
    public final Function2 footer;
    public final Function2 trailing;

    public ComposeContentLambda(ComposableBlock content, ComposableBlock header, ComposableBlock slot, ComposableBlock footer, ComposableBlock trailing) {
        this.kind = 0;
        this.content = content;
        this.header = header;
        this.slot = slot;
        this.footer = footer;
        this.trailing = trailing;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.kind) {
            case 0:
                UiComposer uiComposer = (UiComposer) composer;
                int changed = (Integer) changedFlags;
                // Layout runs unless the low two bits equal 2, with bit 0 passed on as the force
                // flag. For example, changed 2 gives shouldRun false and force 0, which can lead
                // to skipToGroupEnd, while changed 3 gives shouldRun true and force 1.
                boolean shouldRun = (changed & 3) != 2;
                int forceFlag = changed & 1;
                UiComposerImpl composerImpl = (UiComposerImpl) uiComposer;
                if (composerImpl.shouldExecute(forceFlag, shouldRun)) {
                    // The layout receives the fixed flags value 384 rather than the incoming
                    // flags.
                    SlotLayouts.layout(this.content, this.header, this.slot, this.footer, this.trailing, composerImpl, 384);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                UiComposer uiComposer2 = (UiComposer) composer;
                ((Integer) changedFlags).getClass();
                int updatedFlags = ChangedFlags.update(385);
                SlotLayouts.layout(this.content, this.header, this.slot, this.footer, this.trailing, uiComposer2, updatedFlags);
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets kind 1; the flags argument is not kept.
     */
    public ComposeContentLambda(Function2 content, Function2 header, ComposableBlock slot, Function2 footer, Function2 trailing, int flags) {
        this.kind = 1;
        this.content = content;
        this.header = header;
        this.slot = slot;
        this.footer = footer;
        this.trailing = trailing;
    }
}
