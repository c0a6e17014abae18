/*
 * Stands in for the library's selector of a long value: the value, and which choice a request
 * gets.
 */
package unnamed;
public interface LongValueSelector {
    long getValue();

    Selection select(SelectionRequest request);
}
