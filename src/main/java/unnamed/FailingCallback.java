/*
 * Shared singleton Acceptor whose accept never returns. Loading the class also registers, through
 * NumberFormatter, a ClassFactory binding for TypeToken, so that registration happens once per
 * class load.
 */
package unnamed;

public final class FailingCallback implements Acceptor {
	public static final FailingCallback INSTANCE = new FailingCallback();

	// Never completes normally: a null callback ends in a NullPointerException, any other in a ClassCastException.
	@Override
	public final void accept(Object callback, Object cause) {
		if (callback == null) {
			ErrorInfo info = (ErrorInfo) cause;
			throw null;
		}
		throw new ClassCastException();
	}

	static {
		NumberFormatter.register(NumberFormatter.bind(TypeToken.class, new ClassFactory(1)));
	}
}
