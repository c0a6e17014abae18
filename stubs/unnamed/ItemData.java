/*
 * Stands in for the library's data of an attached slot (no members are used).
 */
package unnamed;
public class ItemData {
}
