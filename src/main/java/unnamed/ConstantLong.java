/*
 * Selector holding a fixed long; select returns PRIMARY only for request mode 1 and SECONDARY for
 * every other mode, including 0.
 */
package unnamed;

public final class ConstantLong implements LongValueSelector {
    public final long value;

    public ConstantLong(long j) {
        this.value = j;
    }

    @Override
    public final long getValue() {
        return this.value;
    }

    @Override
    public final Selection select(SelectionRequest request) {
        if (request.mode == 1) {
            return Selection.PRIMARY;
        }
        return Selection.SECONDARY;
    }
}
