/*
 * Builds a table that maps each ReadableType ordinal to a case number from 1 to 6, so a switch can
 * branch on table values instead of raw ordinals. Each store ignores NoSuchFieldError, so a
 * constant missing at run time leaves its slot 0 instead of failing class initialization.
 */
package unnamed;

import com.facebook.react.bridge.ReadableType;

public abstract class ReadableTypeSwitchMap {
    public static final int[] $SwitchMap$com$facebook$react$bridge$ReadableType;

    static {
        // Sized from the enum as loaded at run time, so every ordinal has a slot and any type not
        // listed below maps to 0.
        int[] ordinals = new int[ReadableType.values().length];
        try {
            ordinals[ReadableType.Null.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinals[ReadableType.Boolean.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            ordinals[ReadableType.Number.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            ordinals[ReadableType.String.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            ordinals[ReadableType.Map.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            ordinals[ReadableType.Array.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        $SwitchMap$com$facebook$react$bridge$ReadableType = ordinals;
    }
}
