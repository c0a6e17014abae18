/*
 * Stands in for the library's cancellation source (no members are used).
 */
package unnamed;
public interface CancelSignal {
}
