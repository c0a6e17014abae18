/*
 * Static helpers that always throw, including checked exceptions such as RemoteException passed
 * past the compiler through an unchecked generic cast.
 */
package unnamed;

import android.os.RemoteException;

public final class ThrowUtil {
    public static void throwRemoteException() {
        // sneakyThrow throws before returning, so the outer throw only satisfies flow analysis.
        throw sneakyThrow(new RemoteException());
    }

    public static void throwIndexError(int i, int i2) {
        // The first argument is printed as a character, so 65 appears as A.
        throw new ArrayIndexOutOfBoundsException("Failed writing " + ((char) i) + " at index " + i2);
    }

    public static void throwLegacyError(String str) {
        throw sneakyThrow(new LegacyException(str));
    }

    public static void wrapAsIllegalState(Throwable th) {
        throw new IllegalStateException(th);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
