/*
 * Wraps a ValueSupplier so that its value is computed on the first successful get and then reused.
 */
package unnamed;

import java.io.Serializable;

public final class MemoizingSupplier implements Serializable, ValueSupplier {
    public final ValueSupplier delegate;
    /**
     * The volatile flag is written after memoizedValue, so a thread that sees true also sees the
     * value. Both fields are transient, so a deserialized copy computes the value again.
     */
    public transient volatile boolean initialized;
    public transient Object memoizedValue;

    public MemoizingSupplier(ValueSupplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String toString() {
        Object obj = this.initialized ? "<supplier that returned " + memoizedValue + ">" : this.delegate;
        return "Suppliers.memoize(" + String.valueOf(obj) + ")";
    }

    @Override
    public final Object get() {
        if (!this.initialized) {
            synchronized (this) {
                // The check is repeated under the lock so that only one thread calls the delegate.
                // If the delegate throws, initialized stays false and the next get tries again.
                if (!this.initialized) {
                    Object value = this.delegate.get();
                    this.memoizedValue = value;
                    this.initialized = true;
                    return value;
                }
            }
        }
        return this.memoizedValue;
    }
}
