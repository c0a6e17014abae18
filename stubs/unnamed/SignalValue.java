/*
 * Stands in for the library's signal value (no members are used).
 */
package unnamed;
public interface SignalValue {
}
