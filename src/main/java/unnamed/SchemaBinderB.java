/*
 * Singleton Acceptor whose static initializer seeds ClassSeed(1), wraps it over ClassRegistry four
 * times with tags 2 through 4 applied between layers, and seals the result once when the class
 * loads.
 */
package unnamed;

public final class SchemaBinderB implements Acceptor {


    public static final SchemaBinderB INSTANCE = new SchemaBinderB();

    static {
        NumberFormatter.seal(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class,
                NumberFormatter.tag(NumberFormatter.wrap(ClassRegistry.class, new ClassSeed(1)), 2)), 3)), 4)));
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
