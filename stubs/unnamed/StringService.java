/*
 * Stands in for a Play services remote interface that answers two strings.
 */
package unnamed;
public interface StringService {
    String getPrimaryString();

    String getSecondaryString();
}
