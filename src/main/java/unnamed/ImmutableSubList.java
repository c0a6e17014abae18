/*
 * Read-only view of a window of a parent list that shares the parent's backing array. Indexes are
 * shifted by offset and checked against length before they reach the parent.
 */
package unnamed;

public final class ImmutableSubList extends BaseImmutableList {
    public final BaseImmutableList parentList;
    public final transient int offset;
    public final transient int length;

    public ImmutableSubList(BaseImmutableList parentList, int offset, int length) {
        this.parentList = parentList;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int arrayEnd() {
        // Example: a parent starting at 2, with offset 3 and length 5, gives the range 5 to 10 in
        // the shared array.
        return this.parentList.arrayStart() + this.offset + this.length;
    }

    @Override
    public final int arrayStart() {
        return this.parentList.arrayStart() + this.offset;
    }

    @Override
    public final Object[] array() {
        return this.parentList.array();
    }

    @Override
    public final BaseImmutableList subList(int fromIndex, int toIndex) {
        // Nested sublists go straight to the parent, so views never chain: offset 3 and subList(1,
        // 4) become parent.subList(4, 7).
        Bounds.checkRange(fromIndex, toIndex, this.length);
        int i = this.offset;
        return this.parentList.subList(fromIndex + i, toIndex + i);
    }

    @Override
    public final Object get(int i) {
        Bounds.checkIndex(i, this.length);
        return this.parentList.get(i + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final boolean isView() {
        return true;
    }
}
