/*
 * Abstract remote stub built with a null argument, exposing a DEFAULT_FLAGS constant of zero.
 */
package unnamed;

public abstract class ProtoBase extends RemoteStub implements RemoteInterface {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected ProtoBase() {
        super(null);
    }
}
