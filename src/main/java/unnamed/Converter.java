/*
 * Contract for reading a value from a ValueDecoder, writing one to a ValueEncoder and exposing the
 * TypeDescriptor that goes with it.
 */
package unnamed;

public interface Converter {
    Object convert(ValueDecoder processor);

    void write(ValueEncoder self, Object value);

    TypeDescriptor getDescriptor();
}
