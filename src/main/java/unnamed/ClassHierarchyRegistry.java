/*
 * Builds a descriptor chain in its static initializer and provides a verify check that rejects
 * every value. The chain attaches FieldTag six times with indexes 2 to 6 on top of a
 * ClassFactory(1). verify throws NullPointerException for a null value and ClassCastException for
 * any other value, so it never returns normally.
 */
package unnamed;

public final class ClassHierarchyRegistry
    implements Acceptor {

    /**
     * Single shared instance; the class keeps no per-instance state.
     */
    public static final ClassHierarchyRegistry INSTANCE = new ClassHierarchyRegistry();

    static {
        // Runs once when the class is initialized, before INSTANCE is first used.
        DescriptorChain.finish(
                DescriptorChain.attach(FieldTag.class,
                        DescriptorChain.withIndex(DescriptorChain.attach(FieldTag.class,
                                DescriptorChain.withIndex(DescriptorChain.attach(FieldTag.class,
                                        DescriptorChain.withIndex(DescriptorChain.attach(FieldTag.class,
                                                DescriptorChain.withIndex(DescriptorChain.attach(FieldTag.class,
                                                        DescriptorChain.withIndex(DescriptorChain.attach(FieldTag.class,
                                                                new ClassFactory(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void verify(
            Object value,
            Object context
    ) {
        if (value == null) {
            Holder holder = (Holder) context;
            throw new NullPointerException();
        }

        throw new ClassCastException();
    }
}
