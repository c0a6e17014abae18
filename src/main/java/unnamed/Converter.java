/*
 * Contract for reading a value from a ValueDecoder, writing one to a SerialEncoder and exposing the
 * TypeDescriptor that goes with it.
 */
package unnamed;

public interface Converter {
    Object convert(ValueDecoder processor);

    void write(SerialEncoder self, Object value);

    TypeDescriptor getDescriptor();
}
