/*
 * Stands in for the serialization library's decoder that converters read from (no members are
 * used).
 */
package unnamed;
public interface ValueDecoder {
}
