/*
 * Singleton ValueEncoder. Loading the class registers, through CommonUtils, a ClassRegistry
 * descriptor made by binding tag 1, repeating it with count 2, and binding ClassRegistry around
 * that.
 */
package unnamed;

public final class SerializerHolder implements ValueEncoder {

    public static final SerializerHolder INSTANCE = new SerializerHolder();

    static {
        Class<ClassRegistry> registryClass = ClassRegistry.class;
        CommonUtils.register(CommonUtils.bind(ClassRegistry.class, CommonUtils.repeat(CommonUtils.bind(registryClass, new TagDescriptor(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object target) {
        if (value == null) {
            EncoderContext context = (EncoderContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
