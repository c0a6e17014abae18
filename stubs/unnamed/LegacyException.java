/*
 * Stands in for the library's checked exception with a message.
 */
package unnamed;
public class LegacyException extends Exception {

    public LegacyException(String message) {
        super(message);
    }
}
