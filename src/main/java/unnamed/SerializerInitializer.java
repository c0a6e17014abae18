/*
 * Provides one shared instance and, when the class loads, passes be2.build a chain of typed u74
 * entries wrapped around a ClassFactory of 1.
 */
package unnamed;

public final class SerializerInitializer implements Acceptor
{
	public static final SerializerInitializer INSTANCE = new SerializerInitializer();

	// Builds the nested entry chain, indices 2 through 7
	static
	{
		be2.build (be2.withEntryTyped (u74.class, be2.withIndexTyped (be2.withEntryTyped (u74.class,
				be2.withIndexTyped (be2.withEntryTyped (u74.class, be2.withIndexTyped (be2.withEntryTyped (u74.class,
						be2.withIndexTyped (be2.withEntryTyped (u74.class, be2.withIndexTyped (be2.withEntryTyped (u74.class,
								be2.withIndexTyped (be2.withEntryTyped (u74.class,
										new ClassFactory (1)), 2)), 3)), 4)), 5)), 6)), 7)));
	}

	@Override
	public final void accept (final Object object1, final Object object2)
	{
		// accept never completes normally: when object1 is null it throws NullPointerException
		// through throw null, and otherwise it throws ClassCastException.
		if (object1 == null)
		{
			// This cast runs first and itself throws ClassCastException when object2 is neither
			// null nor a Holder.
			final Holder holder = (Holder) object2;
			throw null;
		}
		throw new ClassCastException ();
	}
}
