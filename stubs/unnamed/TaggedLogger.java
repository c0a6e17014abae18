/*
 * Stands in for the Play services logger: the tag it logs under.
 */
package unnamed;
public final class TaggedLogger {
    public final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }
}
