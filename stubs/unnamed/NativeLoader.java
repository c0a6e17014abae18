/*
 * Stands in for the library's native-code loader. This build ships no native library, so load()
 * only records that loading was asked for.
 */
package unnamed;
public final class NativeLoader {
    public static volatile boolean loadRequested;

    public static void load() {
        loadRequested = true;
    }
}
