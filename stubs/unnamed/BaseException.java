/*
 * Stands in for the media library's decoder exception base.
 */
package unnamed;
public class BaseException extends Exception {

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
