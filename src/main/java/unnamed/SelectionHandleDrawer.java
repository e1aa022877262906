/*
 * Semantics setter that, on each call, stores a selection handle's kind, current position, side
 * and whether that position is specified under HandleInfoKey.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectionHandleDrawer implements Function1 {
    public final OffsetProvider positionProvider;
    public final boolean isStartHandle;
    public final boolean isLeftHandle;

    public SelectionHandleDrawer(OffsetProvider positionProvider, boolean isStartHandle, boolean isLeftHandle) {
        this.positionProvider = positionProvider;
        this.isStartHandle = isStartHandle;
        this.isLeftHandle = isLeftHandle;
    }

    @Override
    public final Object invoke(Object obj) {
        SemanticsReceiver receiver = (SemanticsReceiver) obj;
        // The position is read at each call, so the stored info reflects the latest offset.
        long position = this.positionProvider.currentPosition();
        // the last argument is false when the position is the unspecified offset
        receiver.set(HandleInfoKey.KEY, new HandleInfo(this.isStartHandle ? HandleKind.SelectionStart : HandleKind.SelectionEnd, position, this.isLeftHandle ? HandleSide.Left : HandleSide.Right, (9223372034707292159L & position) != 9205357640488583168L));
        return Unit.INSTANCE;
    }
}
