/*
 * Each slot callback has an empty body, leaving subclasses to override just the events they
 * handle.
 */
package unnamed;

public abstract class ViewCallback {
    public void onSlotChanged(int slot) {
    }

    public void onSlotBound(int slot, SlotHolder holder) {
    }

    public void onSlotAttached(int slot, ItemData data) {
    }

    public void onSlotMoved(int from, int to) {
    }

    public void onSlotRemoved(int slot) {
    }
}
