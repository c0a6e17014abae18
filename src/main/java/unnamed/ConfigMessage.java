/*
 * Lite message type whose buildMessage answers numbered requests. Method 1 gives the byte 1, 3
 * gives a SchemaInfo built from the default instance, 4 a fresh instance, 5 a MessageBuilder over
 * the default, and 6 the shared default.
 */
package unnamed;

public final class ConfigMessage extends LiteMessage {
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

    // Fields are read reflectively by the message schema.
    private int zzd;

    private RepeatedField zze;

    private RepeatedField zzf;

    private int zzg;

    static {
        // The default is registered during class initialization, so it is in place before any
        // buildMessage call can return it.
        LiteMessage.registerDefault(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object buildMessage(int method) {
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index != 2) {
            if (index == 3) {
                return new ConfigMessage();
            }
            if (index == 4) {
                return new MessageBuilder(DEFAULT_INSTANCE);
            }
            if (index != 5) {
                throw null;
            }
            return DEFAULT_INSTANCE;
        }
        Object[] objArr = {"", "", "", "", ValueVerifier.INSTANCE};
        ConfigMessage configMessage = DEFAULT_INSTANCE;
        return new SchemaInfo(configMessage, "", objArr);
    }
}
