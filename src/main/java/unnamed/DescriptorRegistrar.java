/*
 * Once, when the class loads, registers a NumberFormatter binding for ClassRegistry built from
 * IntBinder(1) wrapped with 2. accept never returns normally; every path throws.
 */
package unnamed;

public final class DescriptorRegistrar implements Acceptor {
  	public static final DescriptorRegistrar INSTANCE = new DescriptorRegistrar();

	static {
    	Class<ClassRegistry> type = ClassRegistry.class;
    	NumberFormatter.register(NumberFormatter.bind(ClassRegistry.class, NumberFormatter.wrap(NumberFormatter.bind(type, new IntBinder(1)), 2)));
	}

  	@Override
  	public final void accept(Object file, Object descriptor) {
    	if (file == null) {
      		Holder holder = (Holder) descriptor;
      		throw null;
    	}
    	throw new ClassCastException();
  	}
}
