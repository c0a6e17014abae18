/*
 * Passes a request to the remote proxy once ensureReady has run, so the remote is used only after
 * the base class has prepared it.
 */
package unnamed;

public final class RequestForwarder extends ForwardingBase {
    public RequestForwarder(Handler2 aHandler) {
        super(aHandler);
    }

    public final void forwardRequest(RequestMessage theRequest) {
        ensureReady();
        ((ServiceProxy) this.remote).send(theRequest);
    }
}
