/*
 * Descriptor that also exposes a Visibility.
 */
package unnamed;

public interface VisibleElement extends Descriptor {
	Visibility getVisibility();
}
