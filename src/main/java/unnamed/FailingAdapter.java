/*
 * Supplies one shared Acceptor whose accept never returns normally, since both branches throw.
 * Loading the class creates INSTANCE and then passes a chain of NumberFormatter calls on
 * ClassRegistry to NumberFormatter.register.
 */
package unnamed;

public final class FailingAdapter implements Acceptor {
    public static final FailingAdapter INSTANCE;

    @Override
    public final void accept(Object mapper, Object value) {
        if (mapper == null) {
            Holder holder = (Holder) value;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }

    static {
        INSTANCE = new FailingAdapter();
        Class<ClassRegistry> registryClass = ClassRegistry.class;
        NumberFormatter.register(NumberFormatter.unwrapBinder(ClassRegistry.class, NumberFormatter.wrap(NumberFormatter.unwrapBinder(registryClass, new ArgumentFactory(1)), 2)));
    }
}
