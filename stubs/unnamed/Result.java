/*
 * Stands in for the coroutine library's result base, of the kind given.
 */
package unnamed;
public class Result {
    public final int kind;

    public Result(int kind) {
        this.kind = kind;
    }
}
