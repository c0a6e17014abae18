/*
 * Adds only the RandomAccess marker to AbstractListBase, declaring that its indexed access is
 * fast.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class ItemAnimatorBase extends AbstractListBase implements RandomAccess {
}
