/*
 * Value wrapper around a dropdown box scope. Equality and the hash code depend only on the wrapped
 * scope, so wrappers around equal scopes are interchangeable as map keys.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ExposedDropdownMenuScope implements ComposableScope {
    public final DropdownBoxScope scope;

    public ExposedDropdownMenuScope(DropdownBoxScope dropdownBoxScope) {
        // Rejects a null scope here, which also keeps hashCode from failing later.
        dropdownBoxScope.getClass();
        this.scope = dropdownBoxScope;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExposedDropdownMenuScope)) {
            return false;
        }
        if (Intrinsics.areEqual(this.scope, ((ExposedDropdownMenuScope) other).scope)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.scope.hashCode();
    }

    @Override
    public String toString() {
        return "ExposedDropdownMenuBoxComposableScope(exposedDropdownMenuBoxScope=" + this.scope + ")";
    }
}
