/*
 * Singleton acceptor; loading the class registers a pairing of ClassRegistry with
 * SelectorFunction(1) in NumberFormatter, once per class load.
 */
package unnamed;

public final class ObjectAdapter implements Acceptor {
  public static final ObjectAdapter INSTANCE = new ObjectAdapter();

  static {
    NumberFormatter.register(NumberFormatter.pair(ClassRegistry.class, new SelectorFunction(1)));
  }

  @Override
  public final void encode(Object obj, Object obj2) {
    if (obj == null) {
      Holder jsonHolder = (Holder) obj2;
      throw null;
    }
    throw new ClassCastException();
  }
}
