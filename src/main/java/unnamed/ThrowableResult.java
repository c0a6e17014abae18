/*
 * A Result that carries a Throwable cause.
 */
package unnamed;

public final class ThrowableResult extends Result {
  	public final Throwable cause;

  	public ThrowableResult(int number, Throwable type) {
    	super(number);
		// getClass() rejects a null cause with a NullPointerException.
		type.getClass();
		cause = type;
  	}
}
