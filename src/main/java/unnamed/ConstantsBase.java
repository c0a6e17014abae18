/*
 * Provides a single shared default constant of zero alongside the ConstantsContract interface.
 */
package unnamed;

public abstract class ConstantsBase implements ConstantsContract {
    public static final int DEFAULT_VALUE = 0;
}
