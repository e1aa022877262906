/*
 * Abstract base whose constructor passes null to BaseNode.
 */
package unnamed;

public abstract class BaseRenderer extends BaseNode {

  public static final int defaultFlags;

  static {
    defaultFlags = 0;
  }

  protected BaseRenderer() {
    super(null);
  }

}
