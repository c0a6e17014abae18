/*
 * Stands in for the Kotlin function-type marker that function interfaces extend (no members are
 * used).
 */
package unnamed;
public interface BaseSource {
}
