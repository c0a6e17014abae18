/*
 * Stands in for the library's set wrapper base: it holds a set, and applyDefault puts a default
 * value in it while the set is empty; subclasses say in initDefault which default applies.
 */
package unnamed;

import java.util.Set;
public abstract class SetListBase {
    public final Set set;

    public SetListBase(Set set) {
        this.set = set;
    }

    public abstract void initDefault();

    public final void applyDefault(Object value) {
        if (set.isEmpty()) {
            set.add(value);
        }
    }
}
