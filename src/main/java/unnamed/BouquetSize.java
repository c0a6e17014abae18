/*
 * Size of a flower bouquet. The ordinal is what the screens switch on: 1 small, 2 medium, 3 large;
 * NONE marks a message that is no bouquet.
 */
package unnamed;

public enum BouquetSize {
    NONE,
    SMALL,
    MEDIUM,
    LARGE
}
