/*
 * Computes a value once on the first getValue call, keeps it and drops the initializer so it can
 * be collected.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements LazyRef, Serializable {
    public ValueFactory initializer;
    public Object _value = Markers.UNINITIALIZED;

    @Override
    public final Object getValue() {
        // _value must start as the UNINITIALIZED marker; the getClass call throws if the
        // initializer is null.
        if (this._value == Markers.UNINITIALIZED) {
            ValueFactory factory = this.initializer;
            factory.getClass();
            this._value = factory.create();
            this.initializer = null;
        }
        return this._value;
    }

    @Override
    public final String toString() {
        Object obj = this._value;
        // Reading the value here never runs the initializer.
        return obj != Markers.UNINITIALIZED ? String.valueOf(obj) : "Lazy value not initialized yet.";
    }
}
