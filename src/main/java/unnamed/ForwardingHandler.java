/*
 * Wraps a Handler2 by handing it to the ForwardingBase constructor.
 */
package unnamed;

public final class ForwardingHandler extends ForwardingBase {
    public ForwardingHandler(Handler2 handler2) {
        super(handler2);
    }
}
