/*
 * Type of app.datee.core.DateeUtils.extensionHandler, a field that nothing sets or reads.
 */
package extension;

public class ExtensionHandler {
}
