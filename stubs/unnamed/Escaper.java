/*
 * Stands in for protobuf's text-format escaper, of the kind given.
 */
package unnamed;
public final class Escaper {
    public final int kind;

    public Escaper(int kind) {
        this.kind = kind;
    }
}
