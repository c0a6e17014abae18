/*
 * Sets up how XChaCha20-Poly1305 configs and keys are turned into and out of serialized form, and
 * converts between its variants and output prefix types. The static initializer builds four
 * bindings once, at class load: the writer bindings are keyed by the XChaChaConfig and
 * XChaChaKeyData classes, and the reader bindings are keyed by the type URL bytes. Each binding
 * points at a singleton writer or reader.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class XChaCha20ProtoSerialization {

    public static final KeyWriterBinding keyParser;

    public static final KeyReaderBinding keyDeriver;

    public static final ConfigWriterBinding keyManager;

    public static final ConfigReaderBinding keySerializer;

    static {
        // Both reader bindings share this identifier, so configs and keys are matched under the
        // same type URL.
        ImmutableBytes typeIdentifier = TypeUrls.toBytes("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key");
        Class<XChaChaConfig> keyType = XChaChaConfig.class;
        Class<XChaChaKeyData> hKeyType = XChaChaKeyData.class;
        XChaChaConfigWriter keyFormat = XChaChaConfigWriter.INSTANCE;
        keyManager = new ConfigWriterBinding(keyType, keyFormat);
        keySerializer = new ConfigReaderBinding(typeIdentifier, XChaChaConfigReader.INSTANCE);
        keyParser = new KeyWriterBinding(hKeyType, XChaChaKeyWriter.INSTANCE);
        keyDeriver = new KeyReaderBinding(typeIdentifier, XChaChaKeyReader.INSTANCE);
    }

    /**
     * One-to-one mapping from variant to prefix; any other variant throws GeneralSecurityException
     * with its label, and a null variant throws NullPointerException when the label is read.
     */
    public static PrefixType variantToPrefix(XChaChaVariant variant) throws GeneralSecurityException {
        if (variant == XChaChaVariant.TINK) {
            return PrefixType.TINK;
        }
        if (variant == XChaChaVariant.CRUNCHY) {
            return PrefixType.CRUNCHY;
        }
        if (variant == XChaChaVariant.NO_PREFIX) {
            return PrefixType.RAW;
        }
        throw new GeneralSecurityException("Unable to serialize variant: ".concat(variant.label));
    }

    /**
     * Inverse of variantToPrefix, except that LEGACY also maps to CRUNCHY, so a LEGACY prefix
     * comes back as CRUNCHY when converted again; a null prefixType throws NullPointerException on
     * the label read.
     */
    public static XChaChaVariant prefixToVariant(PrefixType prefixType) throws GeneralSecurityException {
        if (prefixType == PrefixType.TINK) {
            return XChaChaVariant.TINK;
        }
        if (prefixType == PrefixType.CRUNCHY || prefixType == PrefixType.LEGACY) {
            return XChaChaVariant.CRUNCHY;
        }
        if (prefixType == PrefixType.RAW) {
            return XChaChaVariant.NO_PREFIX;
        }
        throw new GeneralSecurityException("Unable to parse OutputPrefixType: ".concat(prefixType.label));
    }
}
