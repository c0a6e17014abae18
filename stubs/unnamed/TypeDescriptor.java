/*
 * Stands in for the serialization library's descriptor of a serialized type (no members are
 * used).
 */
package unnamed;
public interface TypeDescriptor {
}
