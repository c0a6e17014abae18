/*
 * Stands in for the media library's ID3 frame base: the frame id.
 */
package unnamed;
public abstract class Id3Frame {
    public final String id;

    public Id3Frame(String id) {
        this.id = id;
    }
}
