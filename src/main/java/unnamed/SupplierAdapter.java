/*
 * Adapts one of a ComponentHolder's three components into a ValueSupplier: index 0 gives tertiary,
 * 1 gives secondary, and any other value gives primary. The field is read each time supply runs,
 * so later changes to the holder are seen.
 */
package unnamed;

public final class SupplierAdapter implements ValueSupplier {
    public final int index;
    public final ComponentHolder source;

    public SupplierAdapter(ComponentHolder holder, int index) {
        this.index = index;
        this.source = holder;
    }

    @Override
    public final Object supply() {
        int i = this.index;
        ComponentHolder holder = this.source;
        switch (i) {
            case 0:
                return (TertiaryComponent) holder.tertiary;
            case 1:
                return (SecondaryComponent) holder.secondary;
            default:
                return (PrimaryComponent) holder.primary;
        }
    }
}
