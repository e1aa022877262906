/*
 * Resolves a Material 3 theme style for a name and a requested mode, then applies it through the
 * resolver. id 0 picks the plain themes; any other id picks the dynamic-color themes. The argument
 * is an array holding the name at index 0 and the mode at index 1.
 */
package unnamed;

import icu.laplace.backtrace.R;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeStyleMapper implements Function1 {
    public final int id;
    public final ThemeResolver resolver;

    public ThemeStyleMapper(ThemeResolver themeResolver, int id) {
        this.id = id;
        this.resolver = themeResolver;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.id) {
            case 0:
                Object[] args = (Object[]) argument;
                args.getClass();
                Object first = args[0];
                String mode = (String) args[1];
                String name = (String) first;
                Map cache = ThemeResolver.styleCache;
                ThemeResolver themeResolver = this.resolver;
                // A mode equal to dark or light is used as given; any other mode falls back to the
                // resolver's current mode. Only a final mode of dark selects the dark style.
                return themeResolver.applyStyle(Intrinsics.areEqual((Intrinsics.areEqual(mode, "dark") || Intrinsics.areEqual(mode, "light")) ? mode : themeResolver.currentMode(), "dark") ? R.style.Theme_Material3_Dark : R.style.Theme_Material3_Light, name);
            default:
                Object[] args2 = (Object[]) argument;
                args2.getClass();
                Object first2 = args2[0];
                String mode2 = (String) args2[1];
                String name2 = (String) first2;
                Map cache2 = ThemeResolver.styleCache;
                ThemeResolver themeResolver2 = this.resolver;
                return themeResolver2.applyStyle(Intrinsics.areEqual((Intrinsics.areEqual(mode2, "dark") || Intrinsics.areEqual(mode2, "light")) ? mode2 : themeResolver2.currentMode(), "dark") ? R.style.Theme_Material3_DynamicColors_Dark : R.style.Theme_Material3_DynamicColors_Light, name2);
        }
    }
}
