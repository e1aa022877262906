/*
 * Compose helpers for a bottom sheet. DragHandle lays out a full-width box holding a tooltip,
 * labelled with the drag-handle description, around the given icon. rememberSheetState builds and
 * remembers a saveable sheet state whose position and velocity thresholds depend on screen
 * density. Both follow the composer's protocol: change bits decide whether work is skipped, and
 * remembered values are rebuilt only when an input changed or nothing is stored yet.
 */
package unnamed;

import icu.laplace.backtrace.R;

import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class BottomSheetKt {
    public static final int STABILITY;

    static {
        STABILITY = 0;
        AnimationSpecs.tweenDefault(300, 0, Easings.DEFAULT_EASING, 2);
    }

    public static final void DragHandle(UiModifier scope, Function2 navigationIcon, ComposerHandle composer, int changed) {
        ComposerState composer2 = (ComposerState) composer;
        composer2.startRestartGroup(1361920385);
        // Each argument contributes an unchanged or changed bit: 2 or 4 for scope, 16 or 32 for
        // the icon. For example, both unchanged gives 18, so (dirty & 0x13) equals 18 and the body
        // may be skipped.
        int dirty = (composer2.changed(scope) ? 4 : 2) | changed | (composer2.changedInstance(navigationIcon) ? 32 : 16);
        if (composer2.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            String description = ResourceStrings.get(composer2, R.string.m3c_bottom_sheet_drag_handle_description);
            UiModifier fillModifier = SizeModifiers.fillWidth(EmptyModifier.INSTANCE, 1.0F);
            LayoutPolicy policy = BoxLayouts.measurePolicy(Alignments.BOX_DEFAULT, false);
            int keyHash = Long.hashCode(composer2.compoundKeyHash);
            LocalValues locals = composer2.currentLocals();
            UiModifier materialized = ModifierMaterializer.materialize(composer2, fillModifier);
            UiNodeCompanion.INSTANCE.getClass();
            // On first composition a new layout node is created; later compositions reuse the
            // existing node before the setters run.
            composer2.startReusableNode();
            if (composer2.inserting) {
                composer2.createNode(NodeConstructors.LAYOUT_NODE);
            } else {
                composer2.useNode();
            }
            NodeUpdater.set(composer2, policy, NodeSetters.MEASURE_POLICY);
            NodeUpdater.set(composer2, locals, NodeSetters.LOCAL_MAP);
            NodeUpdater.set(composer2, keyHash, NodeSetters.COMPOSITE_KEY);
            NodeUpdater.applyPending(composer2);
            NodeUpdater.set(composer2, materialized, NodeSetters.MODIFIER);
            PopupPositioner positioner = TooltipDefaultsHolder.rememberPositionProvider(composer2);
            TooltipStateHolder tooltipState = Tooltips.rememberState(false, composer2, 7);
            // The shifts move the scope and icon change bits into the tooltip call's parameter
            // slots.
            Tooltips.showTooltipBox(positioner, ComposeLambdas.rememberLambda(1497042086, new TooltipText(description, 1), composer2),
                    tooltipState, scope, false, false, false, navigationIcon, composer2,
                    dirty << 9 & 0x1c00 | 0x30 | dirty << 21 & 0xe000000, 240);
            composer2.endNode(true);
        } else {
            // When nothing changed, the previous output of this group is kept.
            composer2.skipToGroupEnd();
        }
        RestartScope restartScope = composer2.endRestartGroup();
        if (restartScope != null) {
            // recomposes this call with the same arguments
            restartScope.block = new RestartLambda(scope, navigationIcon, changed, 1);
        }
    }

    public static final SheetStateModel rememberSheetState(Set set, Function1 confirmValueChange, ComposerHandle composer, int changed, int defaultFlags) {
        boolean fallback = true;
        boolean skipHidden;
        // When bit 0x20 of defaultFlags is set, skipHidden is true; otherwise it is false.
        if ((defaultFlags & 0x20) != 0) {
            skipHidden = true;
        } else {
            skipHidden = false;
        }
        LocalKey densityKey = CompositionLocals.LOCAL_DENSITY;
        ComposerState composer2 = (ComposerState) composer;
        ScreenDensity density = (ScreenDensity) composer2.consume(densityKey);
        // The positional threshold provider is rebuilt when the density changes or when the bits
        // in 0x1c00 show the 56 value as changed.
        boolean positionalChanged = composer2.changed(density)
                | ((changed & 0x1c00 ^ 0xc00) > 2048 && composer2.changedFloat(56.0F) || (changed & 0xc00) == 2048);
        Object cachedPositional = composer2.rememberedValue();
        EmptyMarker empty = ComposerEmpty.VALUE;
        if (positionalChanged || cachedPositional == empty) {
            cachedPositional = new DensityLambda(density, 1);
            composer2.updateRememberedValue(cachedPositional);
        }
        ValueProvider positionalThreshold = (ValueProvider) cachedPositional;
        // The velocity threshold provider follows the same rule, using the bits in 0xe000 and the
        // value 125.
        boolean velocityChanged = composer2.changed(density)
                | ((0xe000 & changed ^ 0x6000) > 16384 && composer2.changedFloat(125.0F) || (changed & 0x6000) == 16384);
        Object cachedVelocity = composer2.rememberedValue();
        if (velocityChanged || cachedVelocity == empty) {
            cachedVelocity = new DensityLambda(density, 2);
            composer2.updateRememberedValue(cachedVelocity);
        }
        ValueProvider velocityThreshold = (ValueProvider) cachedVelocity;
        // These values act as the keys under which the saved state is restored.
        Object[] inputs = {set, confirmValueChange, skipHidden};
        SaverLambda save = new SaverLambda(7);
        // Restoring rebuilds the state with the same thresholds, callback and skipHidden flag as a
        // fresh one.
        SheetStateRestorer restore = new SheetStateRestorer(set, positionalThreshold, velocityThreshold, confirmValueChange, skipHidden);
        StateSaver saver = new StateSaver(save, restore);
        // The factory is replaced when the set, either threshold, the Hidden position, the
        // callback or skipHidden is reported changed, whether by change bits or a composer check.
        boolean stateChanged = ((changed & 0xe ^ 6) > 4 && composer2.changedInstance(set) || (changed & 6) == 4)
                | composer2.changed(positionalThreshold) | composer2.changed(velocityThreshold)
                | ((changed & 0x380 ^ 0x180) > 256 && composer2.changedInt(SheetPosition.Hidden.ordinal()) || (changed & 0x180) == 256)
                | ((changed & 0x70 ^ 0x30) > 32 && composer2.changed(confirmValueChange) || (changed & 0x30) == 32)
                | (((0x70000 & changed ^ 0x30000) <= 131072 || !composer2.changedBoolean(skipHidden)) && (changed & 0x30000) != 131072 ? false : fallback);
        Object cachedFactory = composer2.rememberedValue();
        if (stateChanged || cachedFactory == empty) {
            SheetStateFactory factory = new SheetStateFactory(set, positionalThreshold, velocityThreshold, confirmValueChange, skipHidden);
            composer2.updateRememberedValue(factory);
            cachedFactory = factory;
        }
        // Returns the state restored through the saver, or the factory's new state when nothing
        // was saved.
        return (SheetStateModel) SaveableState.rememberSaved(inputs, saver, (ValueProvider) cachedFactory, composer2, 0);
    }
}
