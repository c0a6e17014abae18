/*
 * Adds only the RandomAccess marker to AbstractList, declaring that its indexed access is
 * fast.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

public abstract class ItemAnimatorBase extends AbstractList implements RandomAccess {
}
