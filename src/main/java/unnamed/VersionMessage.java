/*
 * Message with two int fields, count and flags, registered with the p47 base through its shared
 * default instance. parseFrom and newBuilder both start from that default, and v answers the base
 * class's requests by code, using a two-entry field table and one lazily created shared parser.
 */
package unnamed;

public final class VersionMessage extends p47 {
	private static final VersionMessage DEFAULT_INSTANCE = new VersionMessage();

	private static volatile b67 PARSER;
	private int count;
	private int flags;

	public VersionMessage() {
	}

	static {
		p47.t(VersionMessage.class, DEFAULT_INSTANCE);
	}

	public static VersionMessage parseFrom(v37 input, d47 extensionRegistry) {
		return (VersionMessage)p47.m(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static VersionMessageBuilder newBuilder() {
		return (VersionMessageBuilder)VersionMessage.DEFAULT_INSTANCE.q();
	}

	public final int getCount() {
		return this.count;
	}

	public final int getFlags() {
		return this.flags;
	}

	public final void setFlags(int v) {
		this.flags = v;
	}

	/**
	 * Codes match the other message types: 0 gives byte 1, 2 the field table, 3 a new instance, 4
	 * a builder, 5 the default, and 6 the parser created once under the class lock; other codes
	 * throw.
	 */
	@Override
	public final Object v(int method, p47 arg) {
		Object result;
		int type = QueryBuilder.getFieldType(method);
		switch (type) {
			case 0: {
				result = (byte)1;
				break;
			}
			case 2: {
				Object[] fields = new Object[2];
				fields[0] = "";
				fields[1] = "";
				result = new f67(DEFAULT_INSTANCE, "", fields);
				break;
			}
			case 3: {
				result = new VersionMessage();
				break;
			}
			case 4: {
				result = new VersionMessageBuilder(DEFAULT_INSTANCE);
				break;
			}
			case 5: {
				result = VersionMessage.DEFAULT_INSTANCE;
				break;
			}
			case 6: {
				b67 parser = VersionMessage.PARSER;
				if (parser == null) {
					synchronized (VersionMessage.class) {
						parser = VersionMessage.PARSER;
						if (parser == null) {
							parser = new o47(VersionMessage.DEFAULT_INSTANCE);
							VersionMessage.PARSER = parser;
						}
					}
				}
				result = parser;
				break;
			}
			default:
				throw null;
		}
		return result;
	}
}
