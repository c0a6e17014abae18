/*
 * Shared Acceptor whose accept never returns normally. A null value ends in throw null (a
 * NullPointerException), or in a ClassCastException if target is not a Holder; any other value
 * throws ClassCastException. The static block runs a NumberFormatter chain over Options.class
 * once, at class load.
 */
package unnamed;

public final class SingletonAdapter implements Acceptor {
	public static final SingletonAdapter INSTANCE = new SingletonAdapter();

	static {
		Class<Options> objectClass = Options.class;
		Class<Options> otherClass = Options.class;
		NumberFormatter.finish(NumberFormatter.attach(Options.class, NumberFormatter.withIndex(NumberFormatter.attach(otherClass, NumberFormatter.withIndex(NumberFormatter.attach(objectClass, new Converter(1)), 2)), 3)));
	}

	@Override
	public final void accept(Object value, Object target) {
		if(value == null) {
			Holder holder = ((Holder)target);
			throw null;
		}

		throw new ClassCastException();
	}
}
