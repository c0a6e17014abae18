/*
 * Holds one shared Acceptor whose class initialization registers a BoundValue entry with
 * NumberFormatter; its accept method never returns normally.
 */
package unnamed;

public final class ClassBinding implements Acceptor {

  public static final ClassBinding INSTANCE = new ClassBinding();

  static {
    // Registers a factory for BoundValue
    NumberFormatter.register(
        NumberFormatter.create(BoundValue.class, new JanitorDispatcher(1))
    );
  }

  @Override
  public void accept(Object processor, Object flags) {
    // Never succeeds: null input throws a NullPointerException, anything else a ClassCastException
    if (processor == null) {
      // The cast runs first, so with a null processor, a flags value that isn't a Holder raises
      // ClassCastException before the null throw.
      Holder holder = (Holder) flags;
      throw null;
    }
    throw new ClassCastException();
  }

}
