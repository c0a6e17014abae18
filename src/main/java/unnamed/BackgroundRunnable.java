/*
 * Work that DateeUtils moves off the main thread: kind 4 saves the shared preferences.
 */
package unnamed;

public final class BackgroundRunnable implements Runnable {
    public final int kind;

    public BackgroundRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            DateeUtils.saveSharedPrefs();
        }
    }
}
