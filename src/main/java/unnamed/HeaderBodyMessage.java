/*
 * Message holding an optional header and body, with presence recorded in bitField: setBody sets
 * bit 1 and setHeader sets bit 2. Each getter returns its type's default instance while the field
 * is null. parseFrom and newBuilder both start from the shared DEFAULT_INSTANCE, and v answers the
 * base class's requests by code.
 */
package unnamed;

public final class HeaderBodyMessage extends p47 {
	private static final HeaderBodyMessage DEFAULT_INSTANCE = new HeaderBodyMessage();

	private static volatile b67 PARSER;
	private int bitField;
	private Body body;
	private Header header;

	static {
		p47.t(HeaderBodyMessage.class, DEFAULT_INSTANCE);
	}

	public HeaderBodyMessage() {
	}

	public static HeaderBodyMessage parseFrom(v37 input, d47 extensionRegistry) {
		return (HeaderBodyMessage)p47.m(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static HeaderBodyMessageBuilder newBuilder() {
		return (HeaderBodyMessageBuilder)HeaderBodyMessage.DEFAULT_INSTANCE.q();
	}

	public final Body getBody() {
		Body body;
		Body current = this.body;
		if(current == null) {
			body = Body.getDefaultInstance();
		} else {
			body = current;
		}
		return body;
	}

	public final Header getHeader() {
		Header header;
		Header current = this.header;
		if(current == null) {
			header = Header.getDefaultInstance();
		} else {
			header = current;
		}
		return header;
	}

	/**
	 * Passing null here still sets the presence bit, and getBody then returns the default
	 * instance.
	 */
	public final void setBody(Body body) {
		this.body = body;
		this.bitField |= 1;
	}

	/**
	 * As with setBody, a null header still sets bit 2, and getHeader then falls back to the
	 * default.
	 */
	public final void setHeader(Header header) {
		this.header = header;
		this.bitField |= 2;
	}

	/**
	 * Uses the same code dispatch as the other message types: code 6 lazily builds one shared o47
	 * parser under the class lock, and unknown codes throw.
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
				Object[] fields = new Object[3];
				fields[0] = "";
				fields[1] = "";
				fields[2] = "";
				result = new f67(DEFAULT_INSTANCE, "", fields);
				break;
			}
			case 3: {
				result = new HeaderBodyMessage();
				break;
			}
			case 4: {
				result = new HeaderBodyMessageBuilder(DEFAULT_INSTANCE);
				break;
			}
			case 5: {
				result = HeaderBodyMessage.DEFAULT_INSTANCE;
				break;
			}
			case 6: {
				b67 parser = HeaderBodyMessage.PARSER;
				if (parser == null) {
					synchronized (HeaderBodyMessage.class) {
						parser = HeaderBodyMessage.PARSER;
						if (parser == null) {
							parser = new o47(HeaderBodyMessage.DEFAULT_INSTANCE);
							HeaderBodyMessage.PARSER = parser;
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
