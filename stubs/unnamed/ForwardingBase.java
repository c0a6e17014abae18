/*
 * Stands in for the Play services client base that forwards requests to a remote service; it
 * keeps the handler it reports on.
 */
package unnamed;
public abstract class ForwardingBase {
    public final Handler2 handler;

    protected ForwardingBase(Handler2 handler) {
        this.handler = handler;
    }
}
