/*
 * Carries a method name, a signature and parameter types, plus a volatile Method slot that starts
 * null and a latch with a count of one. Construction ends by submitting a task bound to this
 * holder to the host's executor. Every field is assigned before that submit, so the task sees a
 * complete holder.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public final class LazyMethodHolder {
    public final Class[] parameterTypes;
    public final String signature;
    public final CountDownLatch ready;
    public final ReflectionLoader host;
    public final String methodName;
    public volatile Method cachedMethod = null;

    public LazyMethodHolder(ReflectionLoader host, String methodName, String signature, Class... parameterTypes) {
        this.host = host;
        this.methodName = methodName;
        this.signature = signature;
        this.parameterTypes = parameterTypes;
        this.ready = new CountDownLatch(1);
        host.executor.submit(new IndexedRunnable(19, this));
    }
}
