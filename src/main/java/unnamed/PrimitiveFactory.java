/*
 * Contract for turning configuration values into a primitive, failing with
 * GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * Creates a primitive from the given configuration values.
 */
public interface PrimitiveFactory {
  public Primitive toPrimitive(ConfigValues key) throws GeneralSecurityException;
}
