/*
 * Declares key-down and key-up callbacks for a node element, each returning a boolean.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler extends NodeElement {
    boolean handleKeyDown(KeyEvent keyEvent);
    boolean handleKeyUp(KeyEvent keyEvent);
}
