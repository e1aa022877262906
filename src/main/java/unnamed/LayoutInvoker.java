/*
 * Captures the arguments of one LayoutComposables.render call so it can run again as a composable
 * lambda. invoke casts the composer and requires non-null Integer flags. It then renders with the
 * stored scope, state, three booleans and colors, using flags from ChangedFlags.update(1), and
 * returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LayoutInvoker implements Function2 {
    public final LayoutScope scope;
    public final LayoutState state;
    public final boolean enabled;
    public final boolean expanded;
    public final boolean focused;
    public final ComponentColors colors;

    /**
     * The flags argument is accepted but not stored.
     */
    public LayoutInvoker(LayoutScope layoutScope, LayoutState layoutState, boolean enabled, boolean expanded, boolean focused, ComponentColors colors, int flags) {
        this.scope = layoutScope;
        this.state = layoutState;
        this.enabled = enabled;
        this.expanded = expanded;
        this.focused = focused;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        UiComposer uiComposer = (UiComposer) composer;
        ((Integer) changed).getClass();
        int updatedFlags = ChangedFlags.update(1);
        LayoutComposables.render(this.scope, this.state, this.enabled, this.expanded, this.focused, this.colors, uiComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
