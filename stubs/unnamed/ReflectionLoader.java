/*
 * Stands in for the ads SDK's reflection loader: the executor its lookups run on and the class
 * loader they search.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
public final class ReflectionLoader {
    public final ExecutorService executor;
    public final ClassLoader classLoader;

    public ReflectionLoader(ExecutorService executor, ClassLoader classLoader) {
        this.executor = executor;
        this.classLoader = classLoader;
    }
}
