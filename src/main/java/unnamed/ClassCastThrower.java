/*
 * An Acceptor whose apply always throws. Its static block registers a TypeToken wrapper chain with
 * NumberFormatter.
 */
package unnamed;

public final class ClassCastThrower implements Acceptor {
    public static final ClassCastThrower INSTANCE = new ClassCastThrower();

    @Override
    public final void apply(Object obj, Object obj2) {
        // A null obj casts obj2 to Holder, which throws ClassCastException for a non-Holder, and
        // then throw null raises NullPointerException; any non-null obj gives ClassCastException.
        if (obj == null) {
            Holder holder = (Holder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<TypeToken> first = TypeToken.class;
        Class<TypeToken> second = TypeToken.class;
        Class<TypeToken> third = TypeToken.class;
        Class<TypeToken> fourth = TypeToken.class;
        Class<TypeToken> fifth = TypeToken.class;
        // All five locals are TypeToken.class. The chain wraps ClassFactory(1) and then adds
        // indices 2 to 6, alternating wrap and withIndex, so TypeToken is wrapped six times before
        // register.
        NumberFormatter.register(NumberFormatter.wrap(TypeToken.class,
                NumberFormatter.withIndex(NumberFormatter.wrap(fifth,
                NumberFormatter.withIndex(NumberFormatter.wrap(fourth, NumberFormatter.withIndex(NumberFormatter.wrap(third, NumberFormatter.withIndex(NumberFormatter.wrap(second, NumberFormatter.withIndex(NumberFormatter.wrap(first, new ClassFactory(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
