/*
 * Singleton Acceptor whose static initializer seeds ClassSeed(1), wraps it over ClassRegistry five
 * times with NumberFormatter tags 2 through 5 applied between layers, and seals the result once
 * when the class loads.
 */
package unnamed;

public final class BindingSchema implements Acceptor {

    public static final BindingSchema INSTANCE = new BindingSchema();

    static {
        NumberFormatter.seal(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class, new ClassSeed(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public void bind(Object target, Object injectResult) {
        if (target == null) {
            ClassToken token = (ClassToken) injectResult;
            throw null;
        }
        throw new ClassCastException();
    }
}
