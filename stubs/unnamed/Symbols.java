/*
 * Stands in for the coroutine library's marker of a closed segment list.
 */
package unnamed;
public final class Symbols {
    public static final Object SENTINEL = new Object();
}
