/*
 * Singleton ValueEncoder. Its class initializer passes CommonUtils.register a descriptor built by
 * binding ModelType to field number 1, repeating that with a count of 2, and binding ModelType
 * around the result.
 */
package unnamed;

public final class ModelSerializer implements ValueEncoder {

    public static final ModelSerializer INSTANCE = new ModelSerializer();

    static {
        Class<ModelType> modelClass = ModelType.class;
        CommonUtils.register(CommonUtils.bindAll(ModelType.class, CommonUtils.repeatAll(CommonUtils.bindAll(modelClass, new FieldNumber(1)), 2)));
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
