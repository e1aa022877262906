/*
 * Composable lambda that calls sheetContent with the captured modifier, offsets, style and items
 * whenever the composer invokes it.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SheetContentLambda implements Function2 {
    public final UiModifier modifier;
    public final long startOffset;
    public final long endOffset;
    public final SheetTextStyle style;
    public final List items;

    public SheetContentLambda(UiModifier modifier, long startOffset, long endOffset, SheetTextStyle style, List list, int i) {
        this.modifier = modifier;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.style = style;
        this.items = list;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).getClass();
        // Fresh change flags are built and passed to sheetContent; the incoming integer is only
        // unboxed.
        int flags = ComposeLambdas.changedFlags(1);
        SharedFunctions.sheetContent(this.modifier, this.startOffset, this.endOffset, this.style, this.items, composer, flags);
        return Unit.INSTANCE;
    }
}
