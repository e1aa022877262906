/*
 * Links this node to its NodeHost. Attaching records the node on the host and, when the host has a
 * source, subscribes through AppSupport.observe. Detaching clears the host's link only if it still
 * points here, then cancels and drops the subscription.
 */
package unnamed;

public final class HostAttachableFragment extends AttachableNode {
    public final NodeHost host;
    public Subscription subscription;

    public HostAttachableFragment(NodeHost viewController) {
        this.host = viewController;
    }

    @Override
    public final void attachToHost() {
        NodeHost h = this.host;
        h.attachedNode = this;

        if (h.source != null) {
            this.subscription = AppSupport.observe(this, new ObserverBlock(this, 6, h));
        }
    }

    @Override
    public final void detachFromHost() {
        NodeHost h = this.host;
        if (h.attachedNode == this) {
            h.attachedNode = null;
        }

        Subscription current = this.subscription;
        if (current != null) {
            current.cancel();
        }

        this.subscription = null;
    }
}
