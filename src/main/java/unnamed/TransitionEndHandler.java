/*
 * When a transition ends, removes it from the list that transitionsByGroup keeps under the host's
 * Y, then calls transition.x with this handler.
 */
package unnamed;

import java.util.ArrayList;

public final class TransitionEndHandler extends TransitionListenerBase {
    public final TransitionMap transitionsByGroup;
    public final TransitionHost host;

    public TransitionEndHandler(TransitionHost transitionHost, TransitionMap transitionsByGroup) {
        this.host = transitionHost;
        this.transitionsByGroup = transitionsByGroup;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        ((ArrayList) this.transitionsByGroup.get(this.host.Y)).remove(transition);
        transition.x(this);
    }
}
