/*
 * Checked exception that carries an integer code alongside its message.
 */
package unnamed;

public final class ErrorCodeException2 extends Exception {
	public final int code;

	public ErrorCodeException2(String msg, int code) {
		super(msg);
		this.code = code;
	}
}
