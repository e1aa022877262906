/*
 * Ignores the parent and returns a new IndexedComponent with code 2 over the stored source on each
 * call.
 */
package unnamed;

public final class ConditionFactory implements ComponentFactory {

	public final ComponentSource source;

	public ConditionFactory(ComponentSource source) {
		this.source = source;
	}

	@Override
	public final Component create(ComponentContext parent) {
		return new IndexedComponent(2, source);
	}
}
