/*
 * Wraps a Set through SetListBase, and initDefault applies SetDefaults.DEFAULT to it.
 */
package unnamed;

import java.util.Set;

public final class DefaultSetHolder extends SetListBase implements SetListMarker {
    public DefaultSetHolder(final Set set) {
        super(set);
    }

    @Override
    public final void initDefault() {
        this.applyDefault(SetDefaults.DEFAULT);
    }
}
