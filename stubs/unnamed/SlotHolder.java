/*
 * Stands in for the library's holder of a bound slot (no members are used).
 */
package unnamed;
public class SlotHolder {
}
