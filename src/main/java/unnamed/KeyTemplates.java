/*
 * Static entries for an HMAC key type: converters from MacKeyObject to MacPrimitive and to
 * HmacKeyRecord, a key type entry, default prefix policies and version 2.
 */
package unnamed;

public abstract class KeyTemplates {
  public static final ConverterEntry PRIMITIVE_A = new ConverterEntry(
      MacKeyObject.class,
      MacPrimitive.class,
      MacConverter.INSTANCE);
  public static final ConverterEntry PRIMITIVE_B = new ConverterEntry(
      MacKeyObject.class,
      HmacKeyRecord.class,
      HmacRecordConverter.INSTANCE);

  static {
    // Static initializers run in textual order, so both converter entries exist before initialize
    // runs.
    CryptoRegistry.initialize();
  }

  public static final KeyTypeEntry HMAC_TEMPLATE = new KeyTypeEntry(3, HmacKeyRecord.class, "type.googleapis.com/google.crypto.tink.HmacKey");
  public static final PrefixPolicy OUTPUT_PREFIX = PrefixPolicy.DEFAULT;
  public static final PrefixTypePolicy OUTPUT_PREFIX_TYPE = PrefixTypePolicy.DEFAULT;
  public static final int VERSION = 2;
}
