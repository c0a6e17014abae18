/*
 * Sets up how AES-EAX configs and keys are turned into and out of serialized form, and converts
 * between AES-EAX variants and output prefix types. The static initializer builds four bindings
 * once, at class load: the writer bindings are keyed by the Java classes AesEaxConfig and
 * AesEaxKeyData, and the reader bindings are keyed by the AES-EAX type URL bytes. Each binding
 * points at a singleton writer or reader.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class AesEaxKeySerialization {

    public static final KeyWriterBinding keyParser;

    public static final KeyReaderBinding keyDeriver;

    public static final ConfigWriterBinding keyManager;

    public static final ConfigReaderBinding keySerializer;

    static {
        // Both reader bindings share this one identifier, so configs and keys are matched under
        // the same type URL.
        ImmutableBytes typeIdentifier = TypeUrls.toBytes("type.googleapis.com/google.crypto.tink.AesEaxKey");
        Class<AesEaxConfig> keyType = AesEaxConfig.class;
        Class<AesEaxKeyData> hKeyType = AesEaxKeyData.class;
        AesEaxConfigWriter keyFormat = AesEaxConfigWriter.INSTANCE;
        keyManager = new ConfigWriterBinding(keyType, keyFormat);
        keySerializer = new ConfigReaderBinding(typeIdentifier, AesEaxConfigReader.INSTANCE);
        keyParser = new KeyWriterBinding(hKeyType, AesEaxKeyWriter.INSTANCE);
        keyDeriver = new KeyReaderBinding(typeIdentifier, AesEaxKeyReader.INSTANCE);
    }

    /**
     * One-to-one mapping from variant to prefix; any other value, including null, throws
     * GeneralSecurityException with the variant text, "null" for null, in the message.
     */
    public static PrefixType variantToPrefix(AesEaxVariant variant) throws GeneralSecurityException {
        if (variant == AesEaxVariant.TINK) {
            return PrefixType.TINK;
        }
        if (variant == AesEaxVariant.CRUNCHY) {
            return PrefixType.CRUNCHY;
        }
        if (variant == AesEaxVariant.NO_PREFIX) {
            return PrefixType.RAW;
        }
        throw new GeneralSecurityException("Unable to serialize variant: ".concat(String.valueOf(variant)));
    }

    /**
     * Inverse of variantToPrefix, except that LEGACY also maps to CRUNCHY, so a LEGACY prefix
     * comes back as CRUNCHY when converted again. A null prefixType reaches the label read and
     * throws NullPointerException.
     */
    public static AesEaxVariant prefixToVariant(PrefixType prefixType) throws GeneralSecurityException {
        if (prefixType == PrefixType.TINK) {
            return AesEaxVariant.TINK;
        }
        if (prefixType == PrefixType.CRUNCHY || prefixType == PrefixType.LEGACY) {
            return AesEaxVariant.CRUNCHY;
        }
        if (prefixType == PrefixType.RAW) {
            return AesEaxVariant.NO_PREFIX;
        }
        throw new GeneralSecurityException("Unable to parse OutputPrefixType: ".concat(prefixType.label));
    }
}
