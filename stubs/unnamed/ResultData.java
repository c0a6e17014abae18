/*
 * Stands in for the library's result that result callbacks get (no members are used).
 */
package unnamed;
public interface ResultData {
}
