/*
 * Callback that takes two objects and returns one result.
 */
package unnamed;

public interface BinaryInvoker extends BaseSource {

    Object invoke(Object obj, Object obj2);
}
