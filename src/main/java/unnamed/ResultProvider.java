/*
 * Exposes a Future through which a pending result can be obtained.
 */
package unnamed;

import java.util.concurrent.Future;

public interface ResultProvider {
    Future getFuture();
}
