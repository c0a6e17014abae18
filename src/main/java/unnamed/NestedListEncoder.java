/*
 * Singleton encoder whose encode never writes anything: a null value throws NullPointerException
 * and any other value throws ClassCastException.
 */
package unnamed;

public final class NestedListEncoder implements Acceptor {
    public static final NestedListEncoder INSTANCE;

    static {
        INSTANCE = new NestedListEncoder();
        // Builds a chain of seven FieldTag entries, indices 1 through 7, innermost first, and
        // hands it to finish; the result is not kept.
        NumberFormatter.finish(NumberFormatter.withEntry(FieldTag.class,
                NumberFormatter.withIndex(NumberFormatter.withEntry(FieldTag.class,
                NumberFormatter.withIndex(NumberFormatter.withEntry(FieldTag.class,
                NumberFormatter.withIndex(NumberFormatter.withEntry(FieldTag.class,
                NumberFormatter.withIndex(NumberFormatter.withEntry(FieldTag.class,
                NumberFormatter.withIndex(NumberFormatter.withEntry(FieldTag.class,
                NumberFormatter.withIndex(NumberFormatter.withEntry(FieldTag.class, new FieldTagImpl(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void encode(Object value, Object output) {
        if (value == null) {
            EncoderContext context = (EncoderContext) output;
            throw null;
        }
        throw new ClassCastException();
    }
}
