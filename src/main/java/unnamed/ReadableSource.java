/*
 * Declares no members of its own beyond those of BaseSource.
 */
package unnamed;

public interface ReadableSource extends BaseSource {
}
