/*
 * Stands in for the media library's codec description: its name.
 */
package unnamed;
public final class CodecFormat {
    public final String name;

    public CodecFormat(String name) {
        this.name = name;
    }
}
