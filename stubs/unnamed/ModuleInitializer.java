/*
 * Stands in for the library's class-load hook type (no members are used).
 */
package unnamed;
public interface ModuleInitializer {
}
