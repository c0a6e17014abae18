/*
 * Stands in for the serialization library's encoder that converters write to (no members are
 * used).
 */
package unnamed;
public interface SerialEncoder {
}
