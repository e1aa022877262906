/*
 * A handle subtype that holds one context target, set at construction.
 */
package unnamed;

public final class DelegatingHandle extends BaseHandle
{
    public final ContextTarget target;

    public DelegatingHandle(ContextTarget target) {
        this.target = target;
    }
}
