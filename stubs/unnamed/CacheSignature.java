/*
 * Stands in for Glide's ObjectKey signature: a key that tells one load of the same model from
 * another (nothing is cached here, so every load reads its source anew).
 */
package unnamed;

public final class CacheSignature {
    public final long key;

    public CacheSignature(long key) {
        this.key = key;
    }
}
