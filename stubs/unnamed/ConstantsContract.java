/*
 * Stands in for the contract type of the library's constants holders (no members are used).
 */
package unnamed;
public interface ConstantsContract {
}
