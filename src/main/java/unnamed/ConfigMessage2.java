/*
 * Message type with two string fields and a bit field, registered with the p47 base through its
 * shared default instance. The base reaches this type's field table, new instances, builder and
 * parser through v.
 */
package unnamed;

public final class ConfigMessage2 extends p47 {
	private static final ConfigMessage2 DEFAULT_INSTANCE = new ConfigMessage2();

	private static volatile b67 PARSER;
	private int bitField;
	private String name;
	private String value;

	public ConfigMessage2() {
		this.name = "";
		this.value = "";
	}

	static {
		// This registration runs after DEFAULT_INSTANCE is built, because static initializers run
		// in textual order.
		p47.t(ConfigMessage2.class, DEFAULT_INSTANCE);
	}

	/**
	 * Dispatches on the code that QueryBuilder.getFieldType derives from method. Code 0 gives byte
	 * 1, 2 a field table, 3 a fresh instance, 4 a builder, 5 the shared default and 6 the parser;
	 * any other code throws.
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
				result = new ConfigMessage2();
				break;
			}
			case 4: {
				result = new ConfigMessage2Builder(DEFAULT_INSTANCE);
				break;
			}
			case 5: {
				result = ConfigMessage2.DEFAULT_INSTANCE;
				break;
			}
			case 6: {
				// Double-checked locking: the volatile read skips the lock once PARSER is set, and
				// the re-read inside the lock stops two threads from each creating a parser.
				b67 parser = ConfigMessage2.PARSER;
				if (parser == null) {
					synchronized (ConfigMessage2.class) {
						parser = ConfigMessage2.PARSER;
						if (parser == null) {
							parser = new o47(ConfigMessage2.DEFAULT_INSTANCE);
							ConfigMessage2.PARSER = parser;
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
