/*
 * Models a lite message holding one int flags field. A single default instance is created in the
 * static initializer and registered with LiteMessage. parseFrom passes that instance to
 * LiteMessage's parsing. dynamicMethod answers the runtime's requests by ordinal and builds the
 * shared parser lazily.
 */
package unnamed;

public final class FlagsMessage extends LiteMessage {
	private int flags_;
	private static final FlagsMessage DEFAULT_INSTANCE;
	/**
	 * Volatile so the double-checked lazy creation in dynamicMethod shows other threads a fully
	 * built parser.
	 */
	private static volatile MessageParser PARSER;
	
	public static FlagsMessage parseFrom(MessageInput data, ExtensionLookup extensionRegistry) {
    	return ((FlagsMessage)LiteMessage.parseFrom(FlagsMessage.DEFAULT_INSTANCE, data, extensionRegistry));
    }

	public static FlagsMessage getDefaultInstance() {
		return FlagsMessage.DEFAULT_INSTANCE;
	}

	public final int getFlags() {
        return flags_;
    }
	
	// Dispatches the generated message operations by their ordinal.
	@Override
	public final Object dynamicMethod(final int method, final LiteMessage message) {
		// Ordinal 0 yields byte 1, 2 message info, 3 a new empty message, 4 a builder, 5 the
		// default instance and 6 the parser. Any other ordinal, 1 included, throws.
		int ordinal = MethodOrdinals.ordinal(method);
        if(ordinal != 0) {
            if(ordinal != 2) {
                if(ordinal != 3) {
                    if(ordinal != 4) {
                        if(ordinal != 5) {
                            if(ordinal != 6) {
                                throw null;
                            }
                            MessageParser parser = FlagsMessage.PARSER;
                            if(parser == null) {
                                synchronized(FlagsMessage.class) {
                                    // Reading again under the lock means two threads that both saw
                                    // null create only one parser.
                                    parser = FlagsMessage.PARSER;
                                    if(parser == null) {
                                        parser = new DefaultInstanceParser(FlagsMessage.DEFAULT_INSTANCE);
                                        FlagsMessage.PARSER = parser;
                                    }
                                }
                            }
                            return parser;
                        }
                        return FlagsMessage.DEFAULT_INSTANCE;
                    }
                    return new MessageBuilder(FlagsMessage.DEFAULT_INSTANCE);
                }
                return new FlagsMessage();
            }
            Object[] objects = {""};
            return new MessageInfo(FlagsMessage.DEFAULT_INSTANCE, "", objects);
        }
        return (byte) 1;
	}
    
    static {
        FlagsMessage instance = new FlagsMessage();
		DEFAULT_INSTANCE = instance;
        // Registration comes after DEFAULT_INSTANCE is assigned, so a lookup by class finds the
        // instance.
        LiteMessage.registerDefaultInstance(FlagsMessage.class, instance);
    }
}
