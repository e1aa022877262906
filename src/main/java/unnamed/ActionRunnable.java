/*
 * Runnable that calls one of two ActionTarget methods, chosen by an action code fixed at
 * construction.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
	public final int action;
	public final ActionTarget target;

	public ActionRunnable(ActionTarget target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override public final void run() {
		switch (action) {
			case 0:	target.performPrimary(false); break;
			// Any code other than 0 runs performSecondary.
			default: target.performSecondary();
		}
	}
}
