/*
 * Singleton Acceptor whose static initializer seeds ClassFactory(1), wraps it as an entry over
 * TypeMarker three times with entry tags 2 and 3 applied between layers, and seals it at class
 * load.
 */
package unnamed;

public final class SchemaBinderC implements Acceptor {


    public static final SchemaBinderC INSTANCE = new SchemaBinderC();

    static {
        NumberFormatter.seal(NumberFormatter.wrapEntry(TypeMarker.class,
                NumberFormatter.tagEntry(NumberFormatter.wrapEntry(TypeMarker.class,
                NumberFormatter.tagEntry(NumberFormatter.wrapEntry(TypeMarker.class, new ClassFactory(1)), 2)), 3)));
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
