/*
 * Holds every argument of one DateContent.render call so that call can run again with the same
 * values as a composable lambda. invoke casts the first argument to the composer and requires the
 * second to be a non-null Integer. It then renders with the stored fields and flags from
 * ChangedFlags.update(1), not the incoming value.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScopedInvoker implements Function2 {
    public final Long selectedValue;
    public final long displayedValue;
    public final int displayMode;
    public final Function1 onSelectedChange;
    public final Function1 onDisplayedChange;
    public final DateModel model;
    public final ValueRange range;
    public final ValueFormatter formatter;
    public final SelectionFilter filter;
    public final ComponentColors colors;
    public final FocusHandle focus;

    /**
     * The trailing flags argument is accepted but not stored.
     */
    public ScopedInvoker(Long selectedValue, long displayedValue, int displayMode, Function1 onSelectedChange, Function1 onDisplayedChange, DateModel model, ValueRange range, ValueFormatter formatter, SelectionFilter filter, ComponentColors colors, FocusHandle focus, int flags) {
        this.selectedValue = selectedValue;
        this.displayedValue = displayedValue;
        this.displayMode = displayMode;
        this.onSelectedChange = onSelectedChange;
        this.onDisplayedChange = onDisplayedChange;
        this.model = model;
        this.range = range;
        this.formatter = formatter;
        this.filter = filter;
        this.colors = colors;
        this.focus = focus;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        UiComposer uiComposer = (UiComposer) composer;
        ((Integer) changed).getClass();
        int updatedFlags = ChangedFlags.update(1);
        DateContent.render(this.selectedValue, this.displayedValue, this.displayMode, this.onSelectedChange, this.onDisplayedChange, this.model, this.range, this.formatter, this.filter, this.colors, this.focus, uiComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
