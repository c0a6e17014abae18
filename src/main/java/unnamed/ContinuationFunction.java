/*
 * Adapts a delegate action to the collector interface, passing the arguments in reverse order and
 * returning either the suspension marker or the unit value, dropping any other result.
 */
package unnamed;

public final class ContinuationFunction implements ValueCollector {
    public final SuspendAction delegate;

    public ContinuationFunction(BlockAction delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object value, ByteRange range) {
        Object result = this.delegate.run(range, value);
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }
}
