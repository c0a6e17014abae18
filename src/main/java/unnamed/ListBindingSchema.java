/*
 * Singleton Acceptor whose static initializer seeds ClassSeed(1), wraps it over ClassRegistry six
 * times with NumberFormatter tags 2 through 6 applied between layers, and seals the result once
 * when the class loads.
 */
package unnamed;

public final class ListBindingSchema implements Acceptor {


    public static final ListBindingSchema INSTANCE = new ListBindingSchema();
    static {
        NumberFormatter.seal(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class, new ClassSeed(1)), 2)), 3)), 4)), 5)), 6)));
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
