/*
 * Applies an ActionInput to one key of a ReadableWrapper. Kind 0 sets the key on target.copy() and
 * returns that, leaving the shared target unchanged. Any other kind writes into target itself and
 * returns it, so repeated applies accumulate on one object.
 */
package unnamed;

public final class ProxyStep implements ActionStep {
    public final int kind;
    public final ReadableWrapper target;
    public final String key;

    public ProxyStep(final ReadableWrapper target, final String key, final int kind) {
        this.kind = kind;
        this.target = target;
        this.key = key;
    }

    @Override
    public final ReadableWrapper apply(final ActionInput actionInput) {
        switch (this.kind) {
            case 0: {
                final ReadableWrapper copy = this.target.copy();
                copy.setValue(this.key, actionInput);
                return copy;
            }
            default: {
                this.target.setValue(this.key, actionInput);
                return this.target;
            }
        }
    }
}
