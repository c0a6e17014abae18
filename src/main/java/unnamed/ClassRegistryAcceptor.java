/*
 * Singleton Acceptor whose accept never returns normally: a null subject throws
 * NullPointerException after casting the argument to Mapper, and any other subject throws
 * ClassCastException.
 */
package unnamed;

public final class ClassRegistryAcceptor implements Acceptor {
    public static final ClassRegistryAcceptor INSTANCE = new ClassRegistryAcceptor();

    static {
        NumberFormatter.z(NumberFormatter.l(ClassRegistry.class, NumberFormatter.o(NumberFormatter.l(ClassRegistry.class, NumberFormatter.o(NumberFormatter.l(ClassRegistry.class, new FieldTag(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object subject, Object argument) {
        if (subject == null) {
            Mapper mapper = (Mapper) argument;
            throw null;
        }
        throw new ClassCastException();
    }
}
