/*
 * Resumes a suspended call: onNext stores the delivered value, sets the sign bit of state while
 * keeping its other bits, and re-enters ObjectOwner.execute with itself.
 */
package unnamed;

public final class ChainedSubscriber extends ContinuationImpl {
    public Object pendingValue;
    public int state;
    public final ObjectOwner owner;

    public ChainedSubscriber(ObjectOwner publisher, ContinuationImpl subscriber) {
        super(subscriber);
        this.owner = publisher;
    }

    @Override
    public final Object onNext(Object value) {
        this.pendingValue = value;
        this.state |= Integer.MIN_VALUE;
        return ObjectOwner.execute(this.owner, this);
    }
}
