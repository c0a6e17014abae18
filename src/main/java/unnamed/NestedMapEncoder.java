/*
 * Singleton encoder that only throws: NullPointerException for a null value, ClassCastException
 * otherwise. Its static block finishes a two-entry MapFieldTag chain.
 */
package unnamed;

public final class NestedMapEncoder implements Acceptor {
    public static final NestedMapEncoder INSTANCE;

    static {
        INSTANCE = new NestedMapEncoder();
        NumberFormatter.finish(NumberFormatter.withMapEntry(MapFieldTag.class,
                NumberFormatter.withMapIndex(NumberFormatter.withMapEntry(MapFieldTag.class, new MapFieldTagImpl(1)), 2)));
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
